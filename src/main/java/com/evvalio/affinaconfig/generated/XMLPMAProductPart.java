/*
 * Binds the PMAProductPart root element: ten children, including a version header, a type string,
 * a validity period in days, two flags, platform data, sourced functions, a repeated list of
 * platform-dependent parts, a return block name and an extension profile. Single children are
 * plain fields with getters and setters. The one repeated child is a list created lazily by its
 * getter, which callers fill in place. Marshalling writes the children in propOrder.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.IntConverterXmlAdapterImpl;

import java.util.ArrayList;
import java.util.List;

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
    "type",
    "daysValidFor",
    "autoRenew",
    "platformSpecificData",
    "newStyle",
    "sourcedFunctions",
    "platformDependentParts",
    "returnBlockName",
    "extensionProfile"
})
@XmlRootElement(name = "PMAProductPart")
public class XMLPMAProductPart
	extends AbstractJaxb1eaMarshallableObjectImpl
{

    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;
    // Optional free-form string, stored without checks.
    @XmlElement(name = "Type")
    protected String type;
    // Carried as text in XML and converted by IntConverterXmlAdapterImpl. It is a boxed Integer,
    // so unlike the boolean flags it can hold null when unset.
    @XmlElement(name = "DaysValidFor", required = true, type = String.class)
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    protected Integer daysValidFor;
    // Primitive flag: a missing AutoRenew or NewStyle element leaves false.
    @XmlElement(name = "AutoRenew")
    protected boolean autoRenew;
    @XmlElement(name = "PlatformSpecificData", required = true)
    protected XMLPlatformSpecificData platformSpecificData;
    @XmlElement(name = "NewStyle")
    protected boolean newStyle;
    @XmlElement(name = "SourcedFunctions", required = true)
    protected SourcedFunctions sourcedFunctions;
    // Optional and repeatable; an empty list writes no elements.
    @XmlElement(name = "PlatformDependentParts")
    protected List<PlatformDependentParts> platformDependentParts;
    @XmlElement(name = "ReturnBlockName")
    protected String returnBlockName;
    @XmlElement(name = "ExtensionProfile", required = true)
    protected XMLExtensionProfile extensionProfile;

    public XMLVersionHeader getHeader() {
        return header;
    }

    public void setHeader(XMLVersionHeader value) {
        this.header = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    // May return null, so callers unboxing it to int must check first or get a
    // NullPointerException.
    public Integer getDaysValidFor() {
        return daysValidFor;
    }

    public void setDaysValidFor(Integer value) {
        this.daysValidFor = value;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(boolean value) {
        this.autoRenew = value;
    }

    public XMLPlatformSpecificData getPlatformSpecificData() {
        return platformSpecificData;
    }

    public void setPlatformSpecificData(XMLPlatformSpecificData value) {
        this.platformSpecificData = value;
    }

    public boolean isNewStyle() {
        return newStyle;
    }

    public void setNewStyle(boolean value) {
        this.newStyle = value;
    }

    public SourcedFunctions getSourcedFunctions() {
        return sourcedFunctions;
    }

    public void setSourcedFunctions(SourcedFunctions value) {
        this.sourcedFunctions = value;
    }

    // Never returns null. The first call creates the list and later calls return that same live
    // list, which is the only way to add entries since there is no setter.
    public List<PlatformDependentParts> getPlatformDependentParts() {
        if (platformDependentParts == null) {
            platformDependentParts = new ArrayList<PlatformDependentParts>();
        }
        return this.platformDependentParts;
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

}
