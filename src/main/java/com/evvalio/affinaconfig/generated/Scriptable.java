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
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "emv"
})
@XmlRootElement(name = "Scriptable")
public class Scriptable
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // EMV entries come before any other child content. The list is optional, so an empty list
    // writes no EMV elements.
    @XmlElement(name = "EMV")
    protected List<EMV> emv;
    // ApplicationName is an attribute, so it is not listed in propOrder. Required is not enforced
    // at runtime, and a null value leaves the attribute out.
    @XmlAttribute(name = "ApplicationName", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String applicationName;

    /**
     * Gets the value of the emv property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the emv property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEMV().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EMV }
     * 
     * 
     */
    public List<EMV> getEMV() {
        // The list is created lazily, so the return value is never null.
        if (emv == null) {
            emv = new ArrayList<EMV>();
        }
        return this.emv;
    }

    /**
     * Gets the value of the applicationName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Sets the value of the applicationName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApplicationName(String value) {
        this.applicationName = value;
    }

}
