package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProcessorVersion complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessorVersion", propOrder = {
    "version"
})
public class ProcessorVersion
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // The schema marks Version as required, but JAXB does not enforce that on its own. A null
    // value here marshals with no Version element at all.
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
        // This may return null after unmarshalling a document that lacks the element, unless
        // schema validation was switched on.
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
