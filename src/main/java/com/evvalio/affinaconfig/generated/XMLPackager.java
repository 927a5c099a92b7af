/*
 * Binds a Packager element: any number of RequiredInput children plus three string attributes,
 * with Name and SDSDestination marked required and Explanation optional. The attributes are plain
 * strings with getters and setters and no checks; the input list is created lazily and filled in
 * place. XMLDeploymentConfiguration holds these objects in its Packager list.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
generated
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "requiredInput"
})
@XmlRootElement(name = "Packager")
public class XMLPackager
	extends AbstractJaxb1eaMarshallableObjectImpl
{

    @XmlElement(name = "RequiredInput")
    protected List<RequiredInput> requiredInput;
    @XmlAttribute(name = "Name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    @XmlAttribute(name = "Explanation")
    @XmlSchemaType(name = "anySimpleType")
    protected String explanation;
    // An attribute, not a child element; a null value omits the attribute when marshalled.
    @XmlAttribute(name = "SDSDestination", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String sdsDestination;

    // Returns the same live list on every call and never null; its entries are marshalled in list
    // order.
    public List<RequiredInput> getRequiredInput() {
        if (requiredInput == null) {
            requiredInput = new ArrayList<RequiredInput>();
        }
        return this.requiredInput;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String value) {
        this.explanation = value;
    }

    public String getSDSDestination() {
        return sdsDestination;
    }

    public void setSDSDestination(String value) {
        this.sdsDestination = value;
    }

}
