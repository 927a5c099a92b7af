/*
 * Binds the PlatformAddedFor root element, which wraps exactly one Version child as an XMLVersion;
 * PlatformDependentParts holds one of these.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"version"})
@XmlRootElement(name = "PlatformAddedFor")
public class PlatformAddedFor extends AbstractJaxb1eaMarshallableObjectImpl
{
    // required = true only marks the element as mandatory for the schema. The setter accepts null,
    // and nothing here checks it before marshalling.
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
