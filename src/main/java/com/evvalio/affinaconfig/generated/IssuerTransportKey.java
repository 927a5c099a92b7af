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
    "transportKey"
})
@XmlRootElement(name = "IssuerTransportKey")
public class IssuerTransportKey
     extends AbstractJaxb1eaMarshallableObjectImpl 
{

    // The element name is TransportKey but the item type is TransportKeys. Each element found maps
    // to one entry.
    @XmlElement(name = "TransportKey")
    protected List<TransportKeys> transportKey;

    /**
     * Gets the value of the transportKey property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the transportKey property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTransportKey().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TransportKeys }
     * 
     * 
     */
    public List<TransportKeys> getTransportKey() {
        // The list is created lazily, so callers can add keys without a null check. Changes to the
        // returned list change this object.
        if (transportKey == null) {
            transportKey = new ArrayList<>();
        }
        return this.transportKey;
    }

}
