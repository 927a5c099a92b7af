package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BusFunctionType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BusFunctionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="EMVParameter" type="{}EMVParameterType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="BusName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Alias" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusFunctionType", propOrder = { "emvParameter" })
public class BusFunctionType extends AbstractJaxb1eaMarshallableObjectImpl {

	// Lazily created by getEMVParameter. Zero entries is valid (minOccurs 0).
	@XmlElement(name = "EMVParameter")
	protected List<EMVParameterType> emvParameter;
	// BusName and Alias are required attributes, but JAXB leaves them null when absent unless a
	// schema validates the input.
	@XmlAttribute(name = "BusName", required = true)
	protected String busName;
	@XmlAttribute(name = "Alias", required = true)
	protected String alias;

	/**
	 * Gets the value of the emvParameter property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the emvParameter property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getEMVParameter().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link EMVParameterType }
	 * 
	 * 
	 */
	public List<EMVParameterType> getEMVParameter() {
		// Creates the list on first access, so the getter never returns null.
		if (emvParameter == null) {
			emvParameter = new ArrayList<EMVParameterType>();
		}
		// Returns the live list, not a copy, so edits are reflected on marshal.
		return this.emvParameter;
	}

	/**
	 * Gets the value of the busName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBusName() {
		return busName;
	}

	/**
	 * Sets the value of the busName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBusName(String value) {
		this.busName = value;
	}

	/**
	 * Gets the value of the alias property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Sets the value of the alias property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAlias(String value) {
		this.alias = value;
	}

}
