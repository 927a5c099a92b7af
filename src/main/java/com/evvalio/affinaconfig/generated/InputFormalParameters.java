package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "formalParameters"
})
@XmlRootElement(name = "InputFormalParameters")
public class InputFormalParameters
     extends AbstractJaxb1eaMarshallableObjectImpl 
{

    // Each FormalParameters child element is collected here, in document order.
    @XmlElement(name = "FormalParameters")
    protected List<FormalParameters> formalParameters;

    /**
     * Gets the value of the formalParameters property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the formalParameters property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFormalParameters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FormalParameters }
     * 
     * 
     */
    public List<FormalParameters> getFormalParameters() {
        // The list is created lazily, so an InputFormalParameters object with no children still
        // returns an empty, modifiable list.
        if (formalParameters == null) {
            formalParameters = new ArrayList<>();
        }
        return this.formalParameters;
    }

}
