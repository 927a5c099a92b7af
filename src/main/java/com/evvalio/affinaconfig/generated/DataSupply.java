package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataSupply complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSupply", propOrder = {
    "version"
})
public class DataSupply
     extends AbstractJaxb1eaMarshallableObjectImpl 
{

    // Each Version child element becomes one entry in this list, in document order. A document
    // with no Version elements leaves the field null until getVersion is called.
    @XmlElement(name = "Version")
    protected List<XMLVersion> version;

    /**
     * Gets the value of the version property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the version property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVersion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLVersion }
     * 
     * 
     */
    public List<XMLVersion> getVersion() {
        // The list is created on first access, so callers never see null and can add to it
        // directly. This getter is also how an empty list gets set on the object.
        if (version == null) {
            version = new ArrayList<>();
        }
        return this.version;
    }

}
