package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EMVParameterType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EMVParameterType")
public class EMVParameterType
     extends AbstractJaxb1eaMarshallableObjectImpl 
{

    /**
     * All three attributes are required in the XML. An instance built in code still holds null for
     * any one until its setter is called.
     */
    @XmlAttribute(name = "ParamAlias", required = true)
    protected String paramAlias;
    @XmlAttribute(name = "ParamName", required = true)
    protected String paramName;
    /**
     * The parameter value is kept as raw attribute text, with no parsing or typing applied.
     */
    @XmlAttribute(name = "ParamValue", required = true)
    protected String paramValue;

    /**
     * Gets the value of the paramAlias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParamAlias() {
        return paramAlias;
    }

    /**
     * Sets the value of the paramAlias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParamAlias(String value) {
        this.paramAlias = value;
    }

    /**
     * Gets the value of the paramName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParamName() {
        return paramName;
    }

    /**
     * Sets the value of the paramName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParamName(String value) {
        this.paramName = value;
    }

    /**
     * Gets the value of the paramValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParamValue() {
        return paramValue;
    }

    /**
     * Sets the value of the paramValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParamValue(String value) {
        // Values are stored as given, and null is allowed here even though the attribute is
        // required.
        this.paramValue = value;
    }

}
