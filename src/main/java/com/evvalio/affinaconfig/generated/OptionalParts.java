/*
 * Binds the OptionalParts root element, which holds zero or more Version children as XMLVersion
 * objects. With field access, JAXB fills the list directly on read, and callers reach it only
 * through the getter.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"version"})
@XmlRootElement(name = "OptionalParts")
public class OptionalParts extends AbstractJaxb1eaMarshallableObjectImpl
{
    @XmlElement(name = "Version")
    protected List<XMLVersion> version;

    // Returns the live list, so adding to it changes what is marshalled. An empty list writes no
    // Version elements.
    public List<XMLVersion> getVersion()
    {
        if (version == null)
        {
            version = new ArrayList<XMLVersion>();
        }
        return this.version;
    }
}
