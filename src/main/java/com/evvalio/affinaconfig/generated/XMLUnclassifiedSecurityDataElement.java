package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SecurityDataSet" type="{}SecurityDataSetVersion" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "securityDataSet" })
@XmlRootElement(name = "UnclassifiedSecurityDataElement")
public class XMLUnclassifiedSecurityDataElement extends AbstractJaxb1eaMarshallableObjectImpl {

	/**
	 * {@link #getSecurityDataSet()}
	 */
	@XmlElement(name = "SecurityDataSet")
	protected List<SecurityDataSetVersion> securityDataSet;
	/**
	 * {@link #getName()}
	 */
	@XmlAttribute(name = "Name", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String name;

	/**
	 * Gets the value of the securityDataSet property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the securityDataSet property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSecurityDataSet().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link SecurityDataSetVersion }
	 * 
	 * 
	 */
	public List<SecurityDataSetVersion> getSecurityDataSet() {
		// Created on first access so the getter never returns null; absent SecurityDataSet
		// elements give an empty list.
		if (securityDataSet == null) {
			// This list is the only way to change the contents, since there is no setter for it.
			securityDataSet = new ArrayList<SecurityDataSetVersion>();
		}
		// Returns the live list, not a copy; duplicates are allowed and kept in order.
		return this.securityDataSet;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		// Name is bound as an XML attribute, not an element; null means the attribute is missing.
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
		// Required by the annotation, yet null is still accepted here and left for marshalling to
		// handle.
		this.name = value;
	}

}
