package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element name="Speed" type="{http://www.w3.org/2001/XMLSchema}unsignedInt"/>
 *         &lt;element name="Coprocessor" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Ram" type="{http://www.w3.org/2001/XMLSchema}unsignedInt"/>
 *         &lt;element name="Eeprom" type="{http://www.w3.org/2001/XMLSchema}unsignedInt"/>
 *         &lt;element name="HardwareRNG" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "header", "speed", "coprocessor", "ram", "eeprom", "hardwareRNG" })
@XmlRootElement(name = "Processor")
public class XMLProcessor extends AbstractJaxb1eaMarshallableObjectImpl {
	/**
	 * {@link #getHeader()}
	 */
	@XmlElement(name = "Header", required = true)
	protected XMLVersionHeader header;
	/**
	 * {@link #getSpeed()}
	 */
	@XmlElement(name = "Speed")
	protected long speed;
	/**
	 * {@link #getCoprocessor()}
	 */
	@XmlElement(name = "Coprocessor", required = true)
	protected String coprocessor;
	/**
	 * {@link #getRam()}
	 */
	@XmlElement(name = "Ram")
	protected long ram;
	/**
	 * {@link #getEeprom()}
	 */
	@XmlElement(name = "Eeprom")
	protected long eeprom;
	/**
	 * {@link #isHardwareRNG()}
	 */
	@XmlElement(name = "HardwareRNG")
	protected boolean hardwareRNG;

	/**
	 * Gets the value of the header property.
	 * 
	 * @return possible object is {@link XMLVersionHeader }
	 * 
	 */
	public XMLVersionHeader getHeader() {
		// Returns the live header object; null if the element was missing.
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
		// Stores the reference as given, with no copy.
		this.header = value;
	}

	/**
	 * Gets the value of the speed property.
	 * 
	 */
	public long getSpeed() {
		// Schema type is unsignedInt, so a long is used to fit the full range 0 to 4294967295
		// without sign loss.
		return speed;
	}

	/**
	 * Sets the value of the speed property.
	 * 
	 */
	public void setSpeed(long value) {
		// No range check: negative values or values above 4294967295 can be set, but they fall
		// outside the unsignedInt schema type.
		this.speed = value;
	}

	/**
	 * Gets the value of the coprocessor property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCoprocessor() {
		// May return null when the document had no Coprocessor element.
		return coprocessor;
	}

	/**
	 * Sets the value of the coprocessor property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCoprocessor(String value) {
		// Required by the annotation, but null is still accepted here.
		this.coprocessor = value;
	}

	/**
	 * Gets the value of the ram property.
	 * 
	 */
	public long getRam() {
		// Primitive long, so a missing Ram element reads back as 0.
		return ram;
	}

	/**
	 * Sets the value of the ram property.
	 * 
	 */
	public void setRam(long value) {
		// No range check against the unsignedInt bounds.
		this.ram = value;
	}

	/**
	 * Gets the value of the eeprom property.
	 * 
	 */
	public long getEeprom() {
		// Primitive long, so a missing Eeprom element reads back as 0.
		return eeprom;
	}

	/**
	 * Sets the value of the eeprom property.
	 * 
	 */
	public void setEeprom(long value) {
		// No range check against the unsignedInt bounds.
		this.eeprom = value;
	}

	/**
	 * Gets the value of the hardwareRNG property.
	 * 
	 */
	public boolean isHardwareRNG() {
		// Primitive, so an absent HardwareRNG element reads back as false.
		return hardwareRNG;
	}

	/**
	 * Sets the value of the hardwareRNG property.
	 * 
	 */
	public void setHardwareRNG(boolean value) {
		// False and unset cannot be told apart because the field is primitive.
		this.hardwareRNG = value;
	}

}
