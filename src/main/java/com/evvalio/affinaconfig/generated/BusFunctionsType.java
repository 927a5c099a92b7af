package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BusFunctionsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BusFunctionsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="BusinessFunction" type="{}BusFunctionType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusFunctionsType", propOrder = { "businessFunction" })
public class BusFunctionsType extends AbstractJaxb1eaMarshallableObjectImpl {

	// The schema demands at least one BusinessFunction (no minOccurs 0), but the Java list may
	// still be empty. Marshalling an empty list gives output that fails the schema.
	@XmlElement(name = "BusinessFunction", required = true)
	protected List<BusFunctionType> businessFunction;

	/**
	 * Gets the value of the businessFunction property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the businessFunction property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getBusinessFunction().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link BusFunctionType }
	 * 
	 * 
	 */
	public List<BusFunctionType> getBusinessFunction() {
		// Lazily creates the list, so this never returns null even when no elements were read.
		if (businessFunction == null) {
			businessFunction = new ArrayList<BusFunctionType>();
		}
		// Returns the live list, so callers add entries through it.
		return this.businessFunction;
	}

}
