/*
 * Binds the ExtensionProfile element: an optional single CommonDataSupply child followed by any
 * number of OperationExtensionProfile children, written in that order when marshalled. The single
 * child has a plain getter and setter and stays null when absent. The repeated child is a lazily
 * created list that callers fill through its getter.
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

/**
generated
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "commonDataSupply",
    "operationExtensionProfile"
})
@XmlRootElement(name = "ExtensionProfile")
public class XMLExtensionProfile
	extends AbstractJaxb1eaMarshallableObjectImpl
{

    @XmlElement(name = "CommonDataSupply")
    protected CommonDataSupply commonDataSupply;
    @XmlElement(name = "OperationExtensionProfile")
    protected List<XMLOperationExtensionProfile> operationExtensionProfile;

    public CommonDataSupply getCommonDataSupply() {
        return commonDataSupply;
    }

    public void setCommonDataSupply(CommonDataSupply value) {
        this.commonDataSupply = value;
    }

    // Creates the list on first use and returns the same live list afterwards; there is no setter,
    // so changes go through this returned list.
    public List<XMLOperationExtensionProfile> getOperationExtensionProfile() {
        if (operationExtensionProfile == null) {
            operationExtensionProfile = new ArrayList<XMLOperationExtensionProfile>();
        }
        return this.operationExtensionProfile;
    }

}
