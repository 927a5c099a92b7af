package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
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
 *       &lt;attribute name="TagName" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AssociatedTag")
public class AssociatedTag extends AbstractJaxb1eaMarshallableObjectImpl {

	/**
	 * Optional, so it may be null. CollapsedStringAdapter trims and collapses whitespace on
	 * unmarshal, so "a  b " reads as "a b".
	 */
	@XmlAttribute(name = "TagName")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String tagName;

	/**
	 * Gets the value of the tagName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTagName() {
		// Returns null when the TagName attribute was absent.
		return tagName;
	}

	/**
	 * Sets the value of the tagName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTagName(String value) {
		this.tagName = value;
	}

}
