package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProductPlatformSpecificData complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductPlatformSpecificData", propOrder = {
    "dataElements",
    "unclassifiedSecurityDataElement",
    "classifiedSecurityDataElement"
})
public class ProductPlatformSpecificData
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // With FIELD access JAXB writes these fields directly, and it marshals them in the propOrder
    // sequence no matter where they are declared.
    @XmlElement(name = "DataElements")
    protected List<XMLDataElement> dataElements;
    // Each list may be empty. Its elements must follow every DataElements entry in the XML,
    // because propOrder fixes that sequence.
    @XmlElement(name = "UnclassifiedSecurityDataElement")
    protected List<XMLUnclassifiedSecurityDataElement> unclassifiedSecurityDataElement;
    // This list is written last. Changing propOrder changes the element order in the output, and
    // documents checked against the schema sequence can then fail.
    @XmlElement(name = "ClassifiedSecurityDataElement")
    protected List<XMLClassifiedSecurityDataElement> classifiedSecurityDataElement;

    /**
     * Gets the value of the dataElements property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataElements property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataElements().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLDataElement }
     * 
     * 
     */
    public List<XMLDataElement> getDataElements() {
        // The list is created on first access, so callers can add to it without a null check. An
        // untouched list stays null and produces no elements.
        if (dataElements == null) {
            dataElements = new ArrayList<XMLDataElement>();
        }
        return this.dataElements;
    }

    /**
     * Gets the value of the unclassifiedSecurityDataElement property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the unclassifiedSecurityDataElement property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUnclassifiedSecurityDataElement().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLUnclassifiedSecurityDataElement }
     * 
     * 
     */
    public List<XMLUnclassifiedSecurityDataElement> getUnclassifiedSecurityDataElement() {
        if (unclassifiedSecurityDataElement == null) {
            unclassifiedSecurityDataElement = new ArrayList<XMLUnclassifiedSecurityDataElement>();
        }
        return this.unclassifiedSecurityDataElement;
    }

    /**
     * Gets the value of the classifiedSecurityDataElement property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the classifiedSecurityDataElement property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getClassifiedSecurityDataElement().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLClassifiedSecurityDataElement }
     * 
     * 
     */
    public List<XMLClassifiedSecurityDataElement> getClassifiedSecurityDataElement() {
        if (classifiedSecurityDataElement == null) {
            classifiedSecurityDataElement = new ArrayList<XMLClassifiedSecurityDataElement>();
        }
        return this.classifiedSecurityDataElement;
    }

}
