package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "classifiedElement"
})
@XmlRootElement(name = "ClassifiedSecurityDataElement")
public class XMLClassifiedSecurityDataElement extends AbstractJaxb1eaMarshallableObjectImpl {

    // Each entry is a full XMLClassifiedElement, so this type nests a list of classified elements
    // under one name.
    @XmlElement(name = "ClassifiedElement")
    protected List<XMLClassifiedElement> classifiedElement;
    // A required attribute, unlike in the other types here, it has no anySimpleType schema
    // annotation.
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    /**
     * Gets the value of the classifiedElement property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the classifiedElement property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getClassifiedElement().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLClassifiedElement }
     * 
     * 
     */
    public List<XMLClassifiedElement> getClassifiedElement() {
        // Creating the list on first access keeps callers free of null checks; empty lists marshal
        // to nothing.
        if (classifiedElement == null) {
            classifiedElement = new ArrayList<XMLClassifiedElement>();
        }
        // Returns the live list; add entries through it because there is no setter.
        return this.classifiedElement;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
