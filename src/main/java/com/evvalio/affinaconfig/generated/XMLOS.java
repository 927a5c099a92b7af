/*
 * Binds the OS root element, which holds a single required Header child. The child is read and
 * written through a plain getter and setter; an unset header stays null and nothing here rejects
 * that.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
generated
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "header"
})
@XmlRootElement(name = "OS")
public class XMLOS
	extends AbstractJaxb1eaMarshallableObjectImpl
{

    // Same version-header type used by the product, product part and full component specification
    // classes.
    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;

    public XMLVersionHeader getHeader() {
        return header;
    }

    public void setHeader(XMLVersionHeader value) {
        this.header = value;
    }

}
