package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OSVersion complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OSVersion", propOrder = {
    "version"
})
public class OSVersion
     extends AbstractJaxb1eaMarshallableObjectImpl 
{

    // Unlike the list-based classes, this one holds exactly one Version element, so it has a plain
    // getter and setter.
    @XmlElement(name = "Version", required = true)
    protected XMLVersion version;

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link XMLVersion }
     *     
     */
    public XMLVersion getVersion() {
        // This can return null when the object was built in code and setVersion was never called,
        // even though the element is required.
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLVersion }
     *     
     */
    public void setVersion(XMLVersion value) {
        this.version = value;
    }

}
