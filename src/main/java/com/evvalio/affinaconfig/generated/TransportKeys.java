package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.IntConverterXmlAdapterImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for TransportKey complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransportKey")
public class TransportKeys
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    /**
     * Every attribute here is required by the schema, but none is checked at runtime. A null
     * object field causes its attribute to be left out.
     */
    @XmlAttribute(name = "DataItemName", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String dataItemName;
    @XmlAttribute(name = "TkName", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String tkName;
    /**
     * The adapter converts between the attribute text and Integer. Its handling of malformed or
     * empty text depends on that adapter's code.
     */
    @XmlAttribute(name = "TkType", required = true)
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    protected Integer tkType;
    /**
     * This is a primitive boolean, so it is never null and always written. If the attribute is
     * missing on unmarshal, it defaults to false.
     */
    @XmlAttribute(name = "FrontPadding", required = true)
    protected boolean frontPadding;
    /**
     * This uses the same Integer adapter as TkType. A null value leaves the attribute out, unlike
     * frontPadding.
     */
    @XmlAttribute(name = "PaddingLength", required = true)
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    protected Integer paddingLength;

    /**
     * Gets the value of the dataItemName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataItemName() {
        return dataItemName;
    }

    /**
     * Sets the value of the dataItemName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataItemName(String value) {
        this.dataItemName = value;
    }

    /**
     * Gets the value of the tkName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTkName() {
        return tkName;
    }

    /**
     * Sets the value of the tkName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTkName(String value) {
        this.tkName = value;
    }

    /**
     * Gets the value of the tkType property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTkType() {
        return tkType;
    }

    /**
     * Sets the value of the tkType property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTkType(Integer value) {
        this.tkType = value;
    }

    /**
     * Gets the value of the frontPadding property.
     * 
     */
    public boolean isFrontPadding() {
        // A missing attribute reads back as false, so false cannot tell an explicit false apart
        // from no attribute at all.
        return frontPadding;
    }

    /**
     * Sets the value of the frontPadding property.
     * 
     */
    public void setFrontPadding(boolean value) {
        this.frontPadding = value;
    }

    /**
     * Gets the value of the paddingLength property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPaddingLength() {
        return paddingLength;
    }

    /**
     * Sets the value of the paddingLength property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPaddingLength(Integer value) {
        this.paddingLength = value;
    }

}
