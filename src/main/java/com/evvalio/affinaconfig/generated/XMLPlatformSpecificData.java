/*
 * Binds the PlatformSpecificData type: three repeatable groups of data elements, written in the
 * order general data elements, then unclassified security elements, then classified security
 * elements. It is a named type without a root element, used as the PlatformSpecificData child of
 * product parts and full component specifications. Each group is a lazily created list with no
 * setter.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
generated
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlatformSpecificData", propOrder = {
    "dataElements",
    "unclassifiedSecurityDataElement",
    "classifiedSecurityDataElement"
})
public class XMLPlatformSpecificData
	extends AbstractJaxb1eaMarshallableObjectImpl
{

    // All three lists are optional; an empty or null list produces no elements of that kind.
    @XmlElement(name = "DataElements")
    protected List<XMLDataElement> dataElements;
    @XmlElement(name = "UnclassifiedSecurityDataElement")
    protected List<XMLUnclassifiedSecurityDataElement> unclassifiedSecurityDataElement;
    @XmlElement(name = "ClassifiedSecurityDataElement")
    protected List<XMLClassifiedSecurityDataElement> classifiedSecurityDataElement;

    public List<XMLDataElement> getDataElements() {
        if (dataElements == null) {
            dataElements = new ArrayList<XMLDataElement>();
        }
        return this.dataElements;
    }

    // Like the other getters, creates the list on first call and then keeps returning the same
    // instance, so additions persist and are marshalled.
    public List<XMLUnclassifiedSecurityDataElement> getUnclassifiedSecurityDataElement() {
        if (unclassifiedSecurityDataElement == null) {
            unclassifiedSecurityDataElement = new ArrayList<XMLUnclassifiedSecurityDataElement>();
        }
        return this.unclassifiedSecurityDataElement;
    }

    public List<XMLClassifiedSecurityDataElement> getClassifiedSecurityDataElement() {
        if (classifiedSecurityDataElement == null) {
            classifiedSecurityDataElement = new ArrayList<XMLClassifiedSecurityDataElement>();
        }
        return this.classifiedSecurityDataElement;
    }

}
