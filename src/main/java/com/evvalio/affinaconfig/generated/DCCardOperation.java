package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DCCardOperation complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DCCardOperation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="AssociatedTag" type="{}AssociatedTag" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Explanation" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DCCardOperation", propOrder = { "associatedTag" })
public class DCCardOperation extends AbstractJaxb1eaMarshallableObjectImpl {

	// Optional child (minOccurs 0), so getAssociatedTag may return null.
	@XmlElement(name = "AssociatedTag")
	protected AssociatedTag associatedTag;
	// Name is a required attribute but can be null without schema validation. Explanation is
	// optional and is null when absent.
	@XmlAttribute(name = "Name", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String name;
	@XmlAttribute(name = "Explanation")
	@XmlSchemaType(name = "anySimpleType")
	protected String explanation;

	/**
	 * Gets the value of the associatedTag property.
	 * 
	 * @return possible object is {@link AssociatedTag }
	 * 
	 */
	public AssociatedTag getAssociatedTag() {
		return associatedTag;
	}

	/**
	 * Sets the value of the associatedTag property.
	 * 
	 * @param value
	 *            allowed object is {@link AssociatedTag }
	 * 
	 */
	public void setAssociatedTag(AssociatedTag value) {
		this.associatedTag = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		// Returns null if the Name attribute was missing and input was not validated.
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the explanation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExplanation() {
		// Null when Explanation is absent.
		return explanation;
	}

	/**
	 * Sets the value of the explanation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setExplanation(String value) {
		this.explanation = value;
	}

}
