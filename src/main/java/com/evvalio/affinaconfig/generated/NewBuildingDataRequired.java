package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dataElementNames"
})
@XmlRootElement(name = "NewBuildingDataRequired")
public class NewBuildingDataRequired
     extends AbstractJaxb1eaMarshallableObjectImpl 
{

    // Every DataElementNames child element maps to one XMLDataElementName entry, kept in document
    // order.
    @XmlElement(name = "DataElementNames")
    protected List<XMLDataElementName> dataElementNames;

    /**
     * Gets the value of the dataElementNames property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataElementNames property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataElementNames().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLDataElementName }
     * 
     * 
     */
    public List<XMLDataElementName> getDataElementNames() {
        // The list is created lazily and returned live. There is no setter, so adding to or
        // clearing this list is the only way to change its contents.
        if (dataElementNames == null) {
            dataElementNames = new ArrayList<>();
        }
        return this.dataElementNames;
    }

}
