/*
 * Binds the OutputFormalParameters root element, which holds zero or more FormalParameters
 * children. With field access, JAXB fills the list field directly on read, and there is no setter.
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
@XmlType(name = "", propOrder = {"formalParameters"})
@XmlRootElement(name = "OutputFormalParameters")
public class OutputFormalParameters extends AbstractJaxb1eaMarshallableObjectImpl
{
    @XmlElement(name = "FormalParameters")
    protected List<FormalParameters> formalParameters;

    // Creates the list on first call and returns that same live list afterwards. Callers add
    // entries to it instead of replacing it.
    public List<FormalParameters> getFormalParameters()
    {
        if (formalParameters == null)
        {
            formalParameters = new ArrayList<FormalParameters>();
        }
        return this.formalParameters;
    }
}
