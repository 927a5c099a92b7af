/*
 * Binds the named complex type PlatformTypeVersion, which holds one required Version child as an
 * XMLVersion. It has no @XmlRootElement, so it appears only where another class or a JAXBElement
 * puts it under an element name.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlatformTypeVersion", propOrder = {"version"})
public class PlatformTypeVersion extends AbstractJaxb1eaMarshallableObjectImpl
{
    @XmlElement(name = "Version", required = true)
    protected XMLVersion version;

    public XMLVersion getVersion()
    {
        return version;
    }

    public void setVersion(XMLVersion value)
    {
        this.version = value;
    }
}
