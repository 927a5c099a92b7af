package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.pma.jaxb.impl.ObjectTypeConverterXmlAdapterImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="ActualName" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="FormalName" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="AlwaysRefresh" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="KeepInManifest" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="HasDefault" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DefaultType" use="required" type="{}ObjectType" />
 *       &lt;attribute name="DefaultValue" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ActualOutputParameters")
public class ActualOutputParameters extends AbstractJaxb1eaMarshallableObjectImpl {

	/**
	 * Both names are required attributes but may be null unless schema validation is on.
	 */
	@XmlAttribute(name = "ActualName", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String actualName;
	@XmlAttribute(name = "FormalName", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String formalName;
	/**
	 * Boxed Booleans keep absent attributes out of the output. Each getter below picks its own
	 * default for null.
	 */
	@XmlAttribute(name = "AlwaysRefresh")
	protected Boolean alwaysRefresh;
	@XmlAttribute(name = "KeepInManifest")
	protected Boolean keepInManifest;
	@XmlAttribute(name = "HasDefault")
	protected Boolean hasDefault;
	/**
	 * Attribute text is converted to ObjectType through ObjectTypeConverterXmlAdapterImpl, in both
	 * directions.
	 */
	@XmlAttribute(name = "DefaultType", required = true)
	@XmlJavaTypeAdapter(ObjectTypeConverterXmlAdapterImpl.class)
	protected ObjectType defaultType;
	@XmlAttribute(name = "DefaultValue")
	@XmlSchemaType(name = "anySimpleType")
	protected String defaultValue;

	/**
	 * Gets the value of the actualName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getActualName() {
		return actualName;
	}

	/**
	 * Sets the value of the actualName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setActualName(String value) {
		this.actualName = value;
	}

	/**
	 * Gets the value of the formalName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFormalName() {
		return formalName;
	}

	/**
	 * Sets the value of the formalName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFormalName(String value) {
		this.formalName = value;
	}

	/**
	 * Gets the value of the alwaysRefresh property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isAlwaysRefresh() {
		if (alwaysRefresh == null) {
			// Unlike the other flags, a missing AlwaysRefresh reads as true. Setting null
			// therefore re-enables refresh rather than disabling it.
			return true;
		} else {
			return alwaysRefresh;
		}
	}

	/**
	 * Sets the value of the alwaysRefresh property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setAlwaysRefresh(Boolean value) {
		this.alwaysRefresh = value;
	}

	/**
	 * Gets the value of the keepInManifest property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isKeepInManifest() {
		if (keepInManifest == null) {
			// Missing KeepInManifest reads as false.
			return false;
		} else {
			return keepInManifest;
		}
	}

	/**
	 * Sets the value of the keepInManifest property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setKeepInManifest(Boolean value) {
		this.keepInManifest = value;
	}

	/**
	 * Gets the value of the hasDefault property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isHasDefault() {
		if (hasDefault == null) {
			// Missing HasDefault reads as false, the same as in ActualInputParameters.
			return false;
		} else {
			return hasDefault;
		}
	}

	/**
	 * Sets the value of the hasDefault property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setHasDefault(Boolean value) {
		this.hasDefault = value;
	}

	/**
	 * Gets the value of the defaultType property.
	 * 
	 * @return possible object is {@link ObjectType }
	 * 
	 */
	public ObjectType getDefaultType() {
		return defaultType;
	}

	/**
	 * Sets the value of the defaultType property.
	 * 
	 * @param value
	 *            allowed object is {@link ObjectType }
	 * 
	 */
	public void setDefaultType(ObjectType value) {
		this.defaultType = value;
	}

	/**
	 * Gets the value of the defaultValue property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sets the value of the defaultValue property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultValue(String value) {
		this.defaultValue = value;
	}

}
