package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.IntConverterXmlAdapterImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.SqlDateConverterXmlAdapterImpl;

import java.sql.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "header",
    "minRAMNeeded",
    "memorySize",
    "applicationStatus",
    "validFrom",
    "validTo",
    "businessFunctions",
    "buildTime",
    "installTime",
    "builderName",
    "platformSpecificData",
    "newStyle",
    "image",
    "newPlatformsCompatibleWith",
    "newBuildingDataRequired",
    "returnBlockName",
    "extensionProfile",
    "sourcedFunctions"
})
@XmlRootElement(name = "Application")
public class XMLApplication extends AbstractJaxb1eaMarshallableObjectImpl {

    // Field order here does not set element order; the propOrder list on the class does, so a
    // renamed field must be renamed there too or the context fails to build.
    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;
    // A primitive long cannot be null, so an absent MinRAMNeeded element reads back as 0 and is
    // written out again as 0 rather than being omitted.
    @XmlElement(name = "MinRAMNeeded")
    protected long minRAMNeeded;
    // As with minRAMNeeded, a missing MemorySize element cannot be told apart from an explicit 0.
    @XmlElement(name = "MemorySize")
    protected long memorySize;
    // Declared as type String so the adapter does the text-to-Integer conversion; the Integer can
    // stay null even though the element is required, because JAXB does not enforce required on
    // unmarshal.
    @XmlElement(name = "ApplicationStatus", required = true, type = String.class)
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    protected Integer applicationStatus;
    // The adapter maps the element text to java.sql.Date, so the value carries a date and no time
    // of day as far as this class is concerned.
    @XmlElement(name = "ValidFrom", required = true, type = String.class)
    @XmlJavaTypeAdapter(SqlDateConverterXmlAdapterImpl.class)
    protected Date validFrom;
    // Same conversion as ValidFrom; nothing here checks that validTo is not before validFrom.
    @XmlElement(name = "ValidTo", required = true, type = String.class)
    @XmlJavaTypeAdapter(SqlDateConverterXmlAdapterImpl.class)
    protected Date validTo;
    // One of the few optional elements in this type, so null here is a normal state, not a gap in
    // the data.
    @XmlElement(name = "BusinessFunctions")
    protected BusFunctionsType businessFunctions;
    // Primitive long again: a missing BuildTime reads back as 0, and its unit is left to the
    // adapter-free long text in the XML.
    @XmlElement(name = "BuildTime")
    protected long buildTime;
    @XmlElement(name = "InstallTime")
    protected long installTime;
    // Marked required, but the marshaller still writes nothing when the field is null; callers
    // must set it for the output to meet the schema.
    @XmlElement(name = "BuilderName", required = true)
    protected String builderName;
    @XmlElement(name = "PlatformSpecificData", required = true)
    protected XMLPlatformSpecificData platformSpecificData;
    // A boolean primitive, so an absent NewStyle element reads as false.
    @XmlElement(name = "NewStyle")
    protected boolean newStyle;
    @XmlElement(name = "Image", required = true)
    protected ApplicationImage image;
    @XmlElement(name = "NewPlatformsCompatibleWith", required = true)
    protected NewPlatformsCompatibleWith newPlatformsCompatibleWith;
    @XmlElement(name = "NewBuildingDataRequired", required = true)
    protected NewBuildingDataRequired newBuildingDataRequired;
    // Optional, unlike the other String here, so null is expected and produces no element.
    @XmlElement(name = "ReturnBlockName")
    protected String returnBlockName;
    @XmlElement(name = "ExtensionProfile", required = true)
    protected XMLExtensionProfile extensionProfile;
    @XmlElement(name = "SourcedFunctions", required = true)
    protected SourcedFunctions sourcedFunctions;

    /**
     * Gets the value of the header property.
     * 
     * @return
     *     possible object is
     *     {@link XMLVersionHeader }
     *     
     */
    public XMLVersionHeader getHeader() {
        return header;
    }

    /**
     * Sets the value of the header property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLVersionHeader }
     *     
     */
    public void setHeader(XMLVersionHeader value) {
        this.header = value;
    }

    /**
     * Gets the value of the minRAMNeeded property.
     * 
     */
    public long getMinRAMNeeded() {
        return minRAMNeeded;
    }

    /**
     * Sets the value of the minRAMNeeded property.
     * 
     */
    public void setMinRAMNeeded(long value) {
        this.minRAMNeeded = value;
    }

    /**
     * Gets the value of the memorySize property.
     * 
     */
    public long getMemorySize() {
        return memorySize;
    }

    /**
     * Sets the value of the memorySize property.
     * 
     */
    public void setMemorySize(long value) {
        this.memorySize = value;
    }

    /**
     * Gets the value of the applicationStatus property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getApplicationStatus() {
        return applicationStatus;
    }

    /**
     * Sets the value of the applicationStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setApplicationStatus(Integer value) {
        this.applicationStatus = value;
    }

    /**
     * Gets the value of the validFrom property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getValidFrom() {
        // Returns the stored Date itself, so a caller that mutates it changes this object too.
        return validFrom;
    }

    /**
     * Sets the value of the validFrom property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setValidFrom(Date value) {
        // Stores the reference given, so later changes by the caller show through here.
        this.validFrom = value;
    }

    /**
     * Gets the value of the validTo property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getValidTo() {
        return validTo;
    }

    /**
     * Sets the value of the validTo property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setValidTo(Date value) {
        this.validTo = value;
    }

    /**
     * Gets the value of the businessFunctions property.
     * 
     * @return
     *     possible object is
     *     {@link BusFunctionsType }
     *     
     */
    public BusFunctionsType getBusinessFunctions() {
        return businessFunctions;
    }

    /**
     * Sets the value of the businessFunctions property.
     * 
     * @param value
     *     allowed object is
     *     {@link BusFunctionsType }
     *     
     */
    public void setBusinessFunctions(BusFunctionsType value) {
        this.businessFunctions = value;
    }

    /**
     * Gets the value of the buildTime property.
     * 
     */
    public long getBuildTime() {
        return buildTime;
    }

    /**
     * Sets the value of the buildTime property.
     * 
     */
    public void setBuildTime(long value) {
        this.buildTime = value;
    }

    /**
     * Gets the value of the installTime property.
     * 
     */
    public long getInstallTime() {
        return installTime;
    }

    /**
     * Sets the value of the installTime property.
     * 
     */
    public void setInstallTime(long value) {
        this.installTime = value;
    }

    /**
     * Gets the value of the builderName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBuilderName() {
        return builderName;
    }

    /**
     * Sets the value of the builderName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBuilderName(String value) {
        this.builderName = value;
    }

    /**
     * Gets the value of the platformSpecificData property.
     * 
     * @return
     *     possible object is
     *     {@link XMLPlatformSpecificData }
     *     
     */
    public XMLPlatformSpecificData getPlatformSpecificData() {
        return platformSpecificData;
    }

    /**
     * Sets the value of the platformSpecificData property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLPlatformSpecificData }
     *     
     */
    public void setPlatformSpecificData(XMLPlatformSpecificData value) {
        this.platformSpecificData = value;
    }

    /**
     * Gets the value of the newStyle property.
     * 
     */
    public boolean isNewStyle() {
        return newStyle;
    }

    /**
     * Sets the value of the newStyle property.
     * 
     */
    public void setNewStyle(boolean value) {
        this.newStyle = value;
    }

    /**
     * Gets the value of the image property.
     * 
     * @return
     *     possible object is
     *     {@link ApplicationImage }
     *     
     */
    public ApplicationImage getImage() {
        return image;
    }

    /**
     * Sets the value of the image property.
     * 
     * @param value
     *     allowed object is
     *     {@link ApplicationImage }
     *     
     */
    public void setImage(ApplicationImage value) {
        this.image = value;
    }

    /**
     * Gets the value of the newPlatformsCompatibleWith property.
     * 
     * @return
     *     possible object is
     *     {@link NewPlatformsCompatibleWith }
     *     
     */
    public NewPlatformsCompatibleWith getNewPlatformsCompatibleWith() {
        return newPlatformsCompatibleWith;
    }

    /**
     * Sets the value of the newPlatformsCompatibleWith property.
     * 
     * @param value
     *     allowed object is
     *     {@link NewPlatformsCompatibleWith }
     *     
     */
    public void setNewPlatformsCompatibleWith(NewPlatformsCompatibleWith value) {
        this.newPlatformsCompatibleWith = value;
    }

    /**
     * Gets the value of the newBuildingDataRequired property.
     * 
     * @return
     *     possible object is
     *     {@link NewBuildingDataRequired }
     *     
     */
    public NewBuildingDataRequired getNewBuildingDataRequired() {
        return newBuildingDataRequired;
    }

    /**
     * Sets the value of the newBuildingDataRequired property.
     * 
     * @param value
     *     allowed object is
     *     {@link NewBuildingDataRequired }
     *     
     */
    public void setNewBuildingDataRequired(NewBuildingDataRequired value) {
        this.newBuildingDataRequired = value;
    }

    /**
     * Gets the value of the returnBlockName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReturnBlockName() {
        return returnBlockName;
    }

    /**
     * Sets the value of the returnBlockName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturnBlockName(String value) {
        this.returnBlockName = value;
    }

    /**
     * Gets the value of the extensionProfile property.
     * 
     * @return
     *     possible object is
     *     {@link XMLExtensionProfile }
     *     
     */
    public XMLExtensionProfile getExtensionProfile() {
        return extensionProfile;
    }

    /**
     * Sets the value of the extensionProfile property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLExtensionProfile }
     *     
     */
    public void setExtensionProfile(XMLExtensionProfile value) {
        this.extensionProfile = value;
    }

    /**
     * Gets the value of the sourcedFunctions property.
     * 
     * @return
     *     possible object is
     *     {@link SourcedFunctions }
     *     
     */
    public SourcedFunctions getSourcedFunctions() {
        return sourcedFunctions;
    }

    /**
     * Sets the value of the sourcedFunctions property.
     * 
     * @param value
     *     allowed object is
     *     {@link SourcedFunctions }
     *     
     */
    public void setSourcedFunctions(SourcedFunctions value) {
        this.sourcedFunctions = value;
    }

}
