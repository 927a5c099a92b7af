package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.IntConverterXmlAdapterImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Header" type="{}VersionHeader"/>
 *         &lt;element name="PlatformSpecificData" type="{}PlatformSpecificData"/>
 *         &lt;element name="PackagerName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SdsDestination" type="{http://www.w3.org/2001/XMLSchema}unsignedInt"/>
 *         &lt;element name="NewStyle" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="NewAddingDataRequired" type="{}NewAddingDataRequired"/>
 *         &lt;element name="NewDeletingDataRequired" type="{}NewDeletingDataRequired"/>
 *         &lt;element name="Processor" type="{}ProcessorVersion"/>
 *         &lt;element name="OS" type="{}OSVersion"/>
 *         &lt;element name="ExtensionProfile" type="{}ExtensionProfile"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "header", "platformSpecificData", "packagerName", "sdsDestination", "newStyle",
		"newAddingDataRequired", "newDeletingDataRequired", "processor", "os", "extensionProfile" })
@XmlRootElement(name = "PlatformType")
public class XMLPlatformType extends AbstractJaxb1eaMarshallableObjectImpl {
	/**
	 * {@link #getHeader()}
	 */
	@XmlElement(name = "Header", required = true)
	protected XMLVersionHeader header;
	/**
	 * {@link #getPlatformSpecificData()}
	 */
	@XmlElement(name = "PlatformSpecificData", required = true)
	protected XMLPlatformSpecificData platformSpecificData;
	/**
	 * {@link #getPackagerName()}
	 */
	@XmlElement(name = "PackagerName", required = true)
	protected String packagerName;
	/**
	 * {@link #getSdsDestination()}
	 */
	@XmlElement(name = "SdsDestination", required = true, type = String.class)
	@XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
	protected Integer sdsDestination;
	/**
	 * {@link #isNewStyle()}
	 */
	@XmlElement(name = "NewStyle")
	protected boolean newStyle;
	/**
	 * {@link #getNewAddingDataRequired()}
	 */
	@XmlElement(name = "NewAddingDataRequired", required = true)
	protected NewAddingDataRequired newAddingDataRequired;
	/**
	 * {@link #getNewDeletingDataRequired()}
	 */
	@XmlElement(name = "NewDeletingDataRequired", required = true)
	protected NewDeletingDataRequired newDeletingDataRequired;
	/**
	 * {@link #getProcessor()}
	 */
	@XmlElement(name = "Processor", required = true)
	protected ProcessorVersion processor;
	/**
	 * {@link #getOS()}
	 */
	@XmlElement(name = "OS", required = true)
	protected OSVersion os;
	/**
	 * {@link #getExtensionProfile()}
	 */
	@XmlElement(name = "ExtensionProfile", required = true)
	protected XMLExtensionProfile extensionProfile;

	/**
	 * Gets the value of the header property.
	 * 
	 * @return possible object is {@link XMLVersionHeader }
	 * 
	 */
	public XMLVersionHeader getHeader() {
		// Header is marked required, yet nothing here enforces it; a null header stays null until
		// marshalling or schema validation notices it.
		return header;
	}

	/**
	 * Sets the value of the header property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLVersionHeader }
	 * 
	 */
	public void setHeader(XMLVersionHeader value) {
		// Stores the reference as given, so later changes to the passed header object show through
		// this instance.
		this.header = value;
	}

	/**
	 * Gets the value of the platformSpecificData property.
	 * 
	 * @return possible object is {@link XMLPlatformSpecificData }
	 * 
	 */
	public XMLPlatformSpecificData getPlatformSpecificData() {
		// Returns the live object, not a copy; callers that edit it change what will be
		// marshalled.
		return platformSpecificData;
	}

	/**
	 * Sets the value of the platformSpecificData property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLPlatformSpecificData }
	 * 
	 */
	public void setPlatformSpecificData(XMLPlatformSpecificData value) {
		// Null is accepted here even though the element is required by the annotation above.
		this.platformSpecificData = value;
	}

	/**
	 * Gets the value of the packagerName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPackagerName() {
		// May return null when the document had no PackagerName or the setter was given null.
		return packagerName;
	}

	/**
	 * Sets the value of the packagerName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPackagerName(String value) {
		// No trimming or length check happens here; the string is written out exactly as set.
		this.packagerName = value;
	}

	/**
	 * Gets the value of the sdsDestination property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getSdsDestination() {
		// The field is an Integer boxed object, so this may return null; unboxing it directly to
		// int would throw.
		return sdsDestination;
	}

	/**
	 * Sets the value of the sdsDestination property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setSdsDestination(Integer value) {
		// The schema type is unsignedInt but the field is a signed Integer, so values above
		// Integer.MAX_VALUE cannot be held here; the adapter converts text to Integer and back.
		this.sdsDestination = value;
	}

	/**
	 * Gets the value of the newStyle property.
	 * 
	 */
	public boolean isNewStyle() {
		// A primitive boolean, so an absent NewStyle element reads back as false rather than null.
		return newStyle;
	}

	/**
	 * Sets the value of the newStyle property.
	 * 
	 */
	public void setNewStyle(boolean value) {
		// Because the field is primitive, there is no way to mark NewStyle as unset; false is
		// always written.
		this.newStyle = value;
	}

	/**
	 * Gets the value of the newAddingDataRequired property.
	 * 
	 * @return possible object is {@link NewAddingDataRequired }
	 * 
	 */
	public NewAddingDataRequired getNewAddingDataRequired() {
		return newAddingDataRequired;
	}

	/**
	 * Sets the value of the newAddingDataRequired property.
	 * 
	 * @param value
	 *            allowed object is {@link NewAddingDataRequired }
	 * 
	 */
	public void setNewAddingDataRequired(NewAddingDataRequired value) {
		// Required by the annotation, but null is still accepted and kept.
		this.newAddingDataRequired = value;
	}

	/**
	 * Gets the value of the newDeletingDataRequired property.
	 * 
	 * @return possible object is {@link NewDeletingDataRequired }
	 * 
	 */
	public NewDeletingDataRequired getNewDeletingDataRequired() {
		return newDeletingDataRequired;
	}

	/**
	 * Sets the value of the newDeletingDataRequired property.
	 * 
	 * @param value
	 *            allowed object is {@link NewDeletingDataRequired }
	 * 
	 */
	public void setNewDeletingDataRequired(NewDeletingDataRequired value) {
		// Required by the annotation, but null is still accepted and kept.
		this.newDeletingDataRequired = value;
	}

	/**
	 * Gets the value of the processor property.
	 * 
	 * @return possible object is {@link ProcessorVersion }
	 * 
	 */
	public ProcessorVersion getProcessor() {
		// The field holds a ProcessorVersion, not an XMLProcessor; the two are separate types.
		return processor;
	}

	/**
	 * Sets the value of the processor property.
	 * 
	 * @param value
	 *            allowed object is {@link ProcessorVersion }
	 * 
	 */
	public void setProcessor(ProcessorVersion value) {
		// Stores the reference without copying or validation.
		this.processor = value;
	}

	/**
	 * Gets the value of the os property.
	 * 
	 * @return possible object is {@link OSVersion }
	 * 
	 */
	public OSVersion getOS() {
		// Accessor names use OS in capitals while the field is os; JAXB binds by field here, so
		// the accessor name does not affect the XML.
		return os;
	}

	/**
	 * Sets the value of the os property.
	 * 
	 * @param value
	 *            allowed object is {@link OSVersion }
	 * 
	 */
	public void setOS(OSVersion value) {
		// Stores the reference without copying or validation.
		this.os = value;
	}

	/**
	 * Gets the value of the extensionProfile property.
	 * 
	 * @return possible object is {@link XMLExtensionProfile }
	 * 
	 */
	public XMLExtensionProfile getExtensionProfile() {
		// Returns the live object; edits through it affect this instance.
		return extensionProfile;
	}

	/**
	 * Sets the value of the extensionProfile property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLExtensionProfile }
	 * 
	 */
	public void setExtensionProfile(XMLExtensionProfile value) {
		// Last element in propOrder, so it is written after OS when marshalled.
		this.extensionProfile = value;
	}

}
