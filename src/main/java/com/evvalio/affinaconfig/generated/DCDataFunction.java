package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DCDataFunction complex type.
 * 
 * <pre>
 * &lt;complexType name="DCDataFunction">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}InputParameter" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}OutputParameter" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="TimeOut" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * A data function offered by the deployment, with its parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DCDataFunction", propOrder = {
    "inputParameter",
    "outputParameter"
})
public class DCDataFunction
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // Each InputParameter is written as its own element, in list order and with no wrapper, before
    // any OutputParameter, as propOrder requires.
    @XmlElement(name = "InputParameter")
    protected List<InputParameter> inputParameter;
    // Null until the getter first runs or unmarshalling fills it; either way, an empty list writes
    // no OutputParameter elements.
    @XmlElement(name = "OutputParameter")
    protected List<OutputParameter> outputParameter;
    // Required by the schema but not checked here; null until set.
    @XmlAttribute(name = "Name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    @XmlAttribute(name = "Description")
    @XmlSchemaType(name = "anySimpleType")
    protected String description;
    // Kept as text; it is carried on as text too.
    @XmlAttribute(name = "TimeOut")
    @XmlSchemaType(name = "anySimpleType")
    protected String timeOut;

    // The lists are created lazily and the live list is returned, so callers add entries through
    // it; there is no setter.
    public List<InputParameter> getInputParameter() {
        // Creating the list on first call means callers never get null from this getter.
        if (inputParameter == null) {
            inputParameter = new ArrayList<InputParameter>();
        }
        return this.inputParameter;
    }

    // Created on its own, the same way as the input list; the two lists never share entries.
    public List<OutputParameter> getOutputParameter() {
        if (outputParameter == null) {
            outputParameter = new ArrayList<OutputParameter>();
        }
        return this.outputParameter;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getTimeOut() {
        return timeOut;
    }

    // Nothing checks that the text is a number; any string, or null, is stored as given.
    public void setTimeOut(String value) {
        this.timeOut = value;
    }

}
