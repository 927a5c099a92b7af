package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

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
    "header"
})
@XmlRootElement(name = "CardOperation")
public class XMLCardOperation extends AbstractJaxb1eaMarshallableObjectImpl {

    // The only content of CardOperation; required, but a null header still marshals without error
    // and without the element.
    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;

    /**
     * Gets the value of the header property.
     * 
     * @return
     *     possible object is
     *     {@link XMLVersionHeader }
     *     
     */
    public XMLVersionHeader getHeader() {
        return header;
    }

    /**
     * Sets the value of the header property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLVersionHeader }
     *     
     */
    public void setHeader(XMLVersionHeader value) {
        this.header = value;
    }

}
