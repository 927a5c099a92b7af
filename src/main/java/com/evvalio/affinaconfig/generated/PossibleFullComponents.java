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
    "version"
})
@XmlRootElement(name = "PossibleFullComponents")
public class PossibleFullComponents
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // Each child Version element unmarshals into one entry of this list, in document order. The
    // element is optional, so zero entries is valid and nothing is written for an empty list.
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
        // The list is created lazily, so a caller never receives null, even when the field was
        // never set or no Version elements were read.
        if (version == null) {
            version = new ArrayList<XMLVersion>();
        }
        return this.version;
    }

}
