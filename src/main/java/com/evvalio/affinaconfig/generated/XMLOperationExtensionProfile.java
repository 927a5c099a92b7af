/*
 * Binds one OperationExtensionProfile entry: a supported operation, its data supply and optional
 * data requirements, written in that order. Unlike the root classes, it declares a named XML type
 * and no root element, so it appears only as a child, such as the repeated entries held by
 * XMLExtensionProfile.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
generated
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperationExtensionProfile", propOrder = {
    "supportedOperation",
    "dataSupply",
    "dataRequirements"
})
public class XMLOperationExtensionProfile
	extends AbstractJaxb1eaMarshallableObjectImpl
{

    @XmlElement(name = "SupportedOperation", required = true)
    protected CardOperationVersion supportedOperation;
    @XmlElement(name = "DataSupply", required = true)
    protected DataSupply dataSupply;
    // The only optional child: null when the element is absent, and a null value writes no
    // element.
    @XmlElement(name = "DataRequirements")
    protected DataRequirements dataRequirements;

    public CardOperationVersion getSupportedOperation() {
        return supportedOperation;
    }

    public void setSupportedOperation(CardOperationVersion value) {
        this.supportedOperation = value;
    }

    public DataSupply getDataSupply() {
        return dataSupply;
    }

    public void setDataSupply(DataSupply value) {
        this.dataSupply = value;
    }

    public DataRequirements getDataRequirements() {
        return dataRequirements;
    }

    public void setDataRequirements(DataRequirements value) {
        this.dataRequirements = value;
    }

}
