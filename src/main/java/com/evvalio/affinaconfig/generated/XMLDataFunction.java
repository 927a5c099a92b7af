package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.IntConverterXmlAdapterImpl;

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
    "timeoutInMinutes",
    "inputFormalParameters",
    "outputFormalParameters"
})
@XmlRootElement(name = "DataFunction")
public class XMLDataFunction extends AbstractJaxb1eaMarshallableObjectImpl {

    // Children are written as Header, TimeoutInMinutes, then input and output parameters, per
    // propOrder.
    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;
    // Declared as type String so the adapter parses the element text into an Integer; the value is
    // in minutes as the name states, and may be null if never set.
    @XmlElement(name = "TimeoutInMinutes", required = true, type = String.class)
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    protected Integer timeoutInMinutes;
    @XmlElement(name = "InputFormalParameters", required = true)
    protected InputFormalParameters inputFormalParameters;
    @XmlElement(name = "OutputFormalParameters", required = true)
    protected OutputFormalParameters outputFormalParameters;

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
     * Gets the value of the timeoutInMinutes property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTimeoutInMinutes() {
        // May return null, so unboxing it straight into an int throws.
        return timeoutInMinutes;
    }

    /**
     * Sets the value of the timeoutInMinutes property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTimeoutInMinutes(Integer value) {
        this.timeoutInMinutes = value;
    }

    /**
     * Gets the value of the inputFormalParameters property.
     * 
     * @return
     *     possible object is
     *     {@link InputFormalParameters }
     *     
     */
    public InputFormalParameters getInputFormalParameters() {
        return inputFormalParameters;
    }

    /**
     * Sets the value of the inputFormalParameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link InputFormalParameters }
     *     
     */
    public void setInputFormalParameters(InputFormalParameters value) {
        this.inputFormalParameters = value;
    }

    /**
     * Gets the value of the outputFormalParameters property.
     * 
     * @return
     *     possible object is
     *     {@link OutputFormalParameters }
     *     
     */
    public OutputFormalParameters getOutputFormalParameters() {
        return outputFormalParameters;
    }

    /**
     * Sets the value of the outputFormalParameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link OutputFormalParameters }
     *     
     */
    public void setOutputFormalParameters(OutputFormalParameters value) {
        this.outputFormalParameters = value;
    }

}
