package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SupportedOperation complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="SupportedOperation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Version" type="{}XMLVersion"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupportedOperation", propOrder = { "version" })
public class CardOperationVersion extends AbstractJaxb1eaMarshallableObjectImpl {

	// The class name differs from the schema type name "SupportedOperation". Lookups by type name
	// must use the @XmlType name. Version is required but may be null without validation.
	@XmlElement(name = "Version", required = true)
	protected XMLVersion version;

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link XMLVersion }
	 * 
	 */
	public XMLVersion getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLVersion }
	 * 
	 */
	public void setVersion(XMLVersion value) {
		this.version = value;
	}

}
