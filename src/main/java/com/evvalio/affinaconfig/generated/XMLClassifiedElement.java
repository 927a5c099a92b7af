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
    "securityDataSet"
})
@XmlRootElement(name = "ClassifiedElement")
public class XMLClassifiedElement extends AbstractJaxb1eaMarshallableObjectImpl {

    // Null until getSecurityDataSet is called or the unmarshaller adds entries; read it only
    // through that getter.
    @XmlElement(name = "SecurityDataSet")
    protected List<SecurityDataSetVersion> securityDataSet;
    // Required attribute carried on the ClassifiedElement tag, separate from the element list in
    // propOrder.
    @XmlAttribute(name = "Classifier", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String classifier;

    /**
     * Gets the value of the securityDataSet property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the securityDataSet property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSecurityDataSet().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SecurityDataSetVersion }
     * 
     * 
     */
    public List<SecurityDataSetVersion> getSecurityDataSet() {
        // Creating the list here means callers never see null; an empty list writes no
        // SecurityDataSet elements.
        if (securityDataSet == null) {
            securityDataSet = new ArrayList<SecurityDataSetVersion>();
        }
        // Returns the live list, which is why no setter exists.
        return this.securityDataSet;
    }

    /**
     * Gets the value of the classifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClassifier() {
        return classifier;
    }

    /**
     * Sets the value of the classifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClassifier(String value) {
        this.classifier = value;
    }

}
