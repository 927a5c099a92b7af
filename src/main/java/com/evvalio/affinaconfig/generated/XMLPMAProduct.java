/*
 * Binds the PMAProduct root element, a fixed sequence of fifteen children covering a version
 * header, validity dates, three flags, platform data, part groups, two transport keys, a return
 * block name, an extension profile and retained data items. Every child is a plain field with a
 * getter and setter and no validation, so any consistency between fields, such as how the two
 * dates relate, is left to callers. Dates and flags are not stored as XML text: the dates pass
 * through a converter adapter and the flags are Java primitives, which changes how absent elements
 * show up. Marshalling follows propOrder exactly.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.SqlDateConverterXmlAdapterImpl;

import java.sql.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
generated
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "header",
    "cardSecurityNotificationRequired",
    "validFrom",
    "validTo",
    "allowCreateFromRenewReplace",
    "iinCheckingRequired",
    "platformSpecificData",
    "mandatoryParts",
    "optionalParts",
    "possibleFullComponents",
    "issuerTransportKey",
    "uploadTransportKey",
    "returnBlockName",
    "extensionProfile",
    "retainedPersoDataItems"
})
@XmlRootElement(name = "PMAProduct")
public class XMLPMAProduct
	extends AbstractJaxb1eaMarshallableObjectImpl
{

    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;
    // Primitive boolean, so an absent element leaves it false and it is always written on marshal.
    // False and missing cannot be told apart.
    @XmlElement(name = "CardSecurityNotificationRequired")
    protected boolean cardSecurityNotificationRequired;
    // Held as java.sql.Date but bound as a string: type = String.class tells JAXB the XML form is
    // text, and SqlDateConverterXmlAdapterImpl converts between that text and the Date in both
    // directions.
    @XmlElement(name = "ValidFrom", required = true, type = String.class)
    @XmlJavaTypeAdapter(SqlDateConverterXmlAdapterImpl.class)
    protected Date validFrom;
    // Converted the same way as ValidFrom; the two dates are stored independently of each other.
    @XmlElement(name = "ValidTo", required = true, type = String.class)
    @XmlJavaTypeAdapter(SqlDateConverterXmlAdapterImpl.class)
    protected Date validTo;
    // Like the other boolean flags, this one is false when the element is missing.
    @XmlElement(name = "AllowCreateFromRenewReplace")
    protected boolean allowCreateFromRenewReplace;
    @XmlElement(name = "IINCheckingRequired")
    protected boolean iinCheckingRequired;
    // Uses ProductPlatformSpecificData, a different type from the XMLPlatformSpecificData used by
    // product parts and full component specifications.
    @XmlElement(name = "PlatformSpecificData", required = true)
    protected ProductPlatformSpecificData platformSpecificData;
    @XmlElement(name = "MandatoryParts", required = true)
    protected MandatoryParts mandatoryParts;
    @XmlElement(name = "OptionalParts", required = true)
    protected OptionalParts optionalParts;
    @XmlElement(name = "PossibleFullComponents", required = true)
    protected PossibleFullComponents possibleFullComponents;
    @XmlElement(name = "IssuerTransportKey", required = true)
    protected IssuerTransportKey issuerTransportKey;
    @XmlElement(name = "UploadTransportKey", required = true)
    protected UploadTransportKey uploadTransportKey;
    // The only optional child that is not a boolean; a null value writes no element.
    @XmlElement(name = "ReturnBlockName")
    protected String returnBlockName;
    // Same XMLExtensionProfile type that product parts and full component specifications use,
    // holding common and per-operation data supply.
    @XmlElement(name = "ExtensionProfile", required = true)
    protected XMLExtensionProfile extensionProfile;
    @XmlElement(name = "RetainedPersoDataItems", required = true)
    protected RetainedPersoDataItems retainedPersoDataItems;

    public XMLVersionHeader getHeader() {
        return header;
    }

    public void setHeader(XMLVersionHeader value) {
        this.header = value;
    }

    public boolean isCardSecurityNotificationRequired() {
        return cardSecurityNotificationRequired;
    }

    public void setCardSecurityNotificationRequired(boolean value) {
        this.cardSecurityNotificationRequired = value;
    }

    // Returns the stored Date reference itself, so any change a caller makes to it alters this
    // object's value.
    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date value) {
        this.validFrom = value;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date value) {
        this.validTo = value;
    }

    public boolean isAllowCreateFromRenewReplace() {
        return allowCreateFromRenewReplace;
    }

    public void setAllowCreateFromRenewReplace(boolean value) {
        this.allowCreateFromRenewReplace = value;
    }

    public boolean isIINCheckingRequired() {
        return iinCheckingRequired;
    }

    public void setIINCheckingRequired(boolean value) {
        this.iinCheckingRequired = value;
    }

    public ProductPlatformSpecificData getPlatformSpecificData() {
        return platformSpecificData;
    }

    public void setPlatformSpecificData(ProductPlatformSpecificData value) {
        this.platformSpecificData = value;
    }

    public MandatoryParts getMandatoryParts() {
        return mandatoryParts;
    }

    public void setMandatoryParts(MandatoryParts value) {
        this.mandatoryParts = value;
    }

    public OptionalParts getOptionalParts() {
        return optionalParts;
    }

    public void setOptionalParts(OptionalParts value) {
        this.optionalParts = value;
    }

    public PossibleFullComponents getPossibleFullComponents() {
        return possibleFullComponents;
    }

    public void setPossibleFullComponents(PossibleFullComponents value) {
        this.possibleFullComponents = value;
    }

    public IssuerTransportKey getIssuerTransportKey() {
        return issuerTransportKey;
    }

    public void setIssuerTransportKey(IssuerTransportKey value) {
        this.issuerTransportKey = value;
    }

    public UploadTransportKey getUploadTransportKey() {
        return uploadTransportKey;
    }

    public void setUploadTransportKey(UploadTransportKey value) {
        this.uploadTransportKey = value;
    }

    public String getReturnBlockName() {
        return returnBlockName;
    }

    public void setReturnBlockName(String value) {
        this.returnBlockName = value;
    }

    public XMLExtensionProfile getExtensionProfile() {
        return extensionProfile;
    }

    public void setExtensionProfile(XMLExtensionProfile value) {
        this.extensionProfile = value;
    }

    public RetainedPersoDataItems getRetainedPersoDataItems() {
        return retainedPersoDataItems;
    }

    public void setRetainedPersoDataItems(RetainedPersoDataItems value) {
        this.retainedPersoDataItems = value;
    }

}
