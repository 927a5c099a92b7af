package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.IntConverterXmlAdapterImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ImageElements")
public class ImageElements
     extends AbstractJaxb1eaMarshallableObjectImpl 
{

    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "DataType", required = true)
    protected String dataType;
    @XmlAttribute(name = "NewType")
    protected String newType;
    /**
     * Location and ExpectedLength go through IntConverterXmlAdapterImpl rather than the default
     * int mapping. A failed conversion leaves these as whatever that adapter returns.
     */
    @XmlAttribute(name = "Location", required = true)
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    protected Integer location;
    /**
     * This field is a boxed Integer, so it can be null when it was never set, even though the
     * attribute is required.
     */
    @XmlAttribute(name = "ExpectedLength", required = true)
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    protected Integer expectedLength;
    /**
     * The field is a Boolean instead of a boolean so that a missing attribute can be told apart
     * from an explicit false.
     */
    @XmlAttribute(name = "IsPersonalisationData")
    protected Boolean isPersonalisationData;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the dataType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * Sets the value of the dataType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataType(String value) {
        this.dataType = value;
    }

    /**
     * Gets the value of the newType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNewType() {
        return newType;
    }

    /**
     * Sets the value of the newType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNewType(String value) {
        this.newType = value;
    }

    /**
     * Gets the value of the location property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setLocation(Integer value) {
        this.location = value;
    }

    /**
     * Gets the value of the expectedLength property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getExpectedLength() {
        return expectedLength;
    }

    /**
     * Sets the value of the expectedLength property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setExpectedLength(Integer value) {
        this.expectedLength = value;
    }

    /**
     * Gets the value of the isPersonalisationData property;
     * true when the attribute is absent.
     * 
     */
    public boolean isIsPersonalisationData() {
    	// An absent attribute counts as personalisation data. Only an explicit false makes the
    	// getter return false.
    	if(isPersonalisationData==null){
    		return true;
    	}
        // After the null check above, unboxing here cannot throw.
        return isPersonalisationData;
    }

    /**
     * Sets the value of the isPersonalisationData property.
     * 
     */
    public void setIsPersonalisationData(Boolean value) {
        // Passing null brings back the default of true on read. The attribute is then also left
        // out when the object is written back as XML.
        this.isPersonalisationData = value;
    }

}
