/*
 * Binds the FullComponentSpecification root element, a fixed sequence of seven single child
 * elements, all marked required: a version header, platform data, a platform type, three string
 * fields and an extension profile. Each child is a plain field with a getter and setter and no
 * checks, so an unset child is simply null and nothing here rejects it. Marshalling writes the
 * children in propOrder, header first and extension profile last. The header and extension-profile
 * types are the same ones the product and product part classes in this package use.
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
    "header",
    "platformSpecificData",
    "platformType",
    "cardBrokerName",
    "gpVersion",
    "gpiin",
    "extensionProfile"
})
@XmlRootElement(name = "FullComponentSpecification")
public class XMLFullComponentSpecification
	extends AbstractJaxb1eaMarshallableObjectImpl
{

    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;
    @XmlElement(name = "PlatformSpecificData", required = true)
    protected XMLPlatformSpecificData platformSpecificData;
    @XmlElement(name = "PlatformType", required = true)
    protected PlatformTypeVersion platformType;
    // Plain strings, like GPVersion and GPIIN below: the element text is stored as is, with no
    // format or length check.
    @XmlElement(name = "CardBrokerName", required = true)
    protected String cardBrokerName;
    @XmlElement(name = "GPVersion", required = true)
    protected String gpVersion;
    @XmlElement(name = "GPIIN", required = true)
    protected String gpiin;
    @XmlElement(name = "ExtensionProfile", required = true)
    protected XMLExtensionProfile extensionProfile;

    public XMLVersionHeader getHeader() {
        return header;
    }

    public void setHeader(XMLVersionHeader value) {
        this.header = value;
    }

    public XMLPlatformSpecificData getPlatformSpecificData() {
        return platformSpecificData;
    }

    public void setPlatformSpecificData(XMLPlatformSpecificData value) {
        this.platformSpecificData = value;
    }

    public PlatformTypeVersion getPlatformType() {
        return platformType;
    }

    public void setPlatformType(PlatformTypeVersion value) {
        this.platformType = value;
    }

    public String getCardBrokerName() {
        return cardBrokerName;
    }

    public void setCardBrokerName(String value) {
        this.cardBrokerName = value;
    }

    // The accessor names keep the upper-case element spelling while the backing field is lower
    // case. JAXB uses the field and its @XmlElement name, not these method names.
    public String getGPVersion() {
        return gpVersion;
    }

    public void setGPVersion(String value) {
        this.gpVersion = value;
    }

    public String getGPIIN() {
        return gpiin;
    }

    public void setGPIIN(String value) {
        this.gpiin = value;
    }

    public XMLExtensionProfile getExtensionProfile() {
        return extensionProfile;
    }

    public void setExtensionProfile(XMLExtensionProfile value) {
        this.extensionProfile = value;
    }

}
