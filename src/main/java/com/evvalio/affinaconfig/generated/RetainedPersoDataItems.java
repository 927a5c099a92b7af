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
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * The names of the personalisation data items a product keeps after issuance.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name"
})
@XmlRootElement(name = "RetainedPersoDataItems")
public class RetainedPersoDataItems
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // Each name is its own Name element, with no wrapper; order and duplicates are kept as they
    // were read.
    @XmlElement(name = "Name")
    protected List<String> name;

    // The list is created lazily, so the return value is never null; callers add through it.
    public List<String> getName() {
        if (name == null) {
            name = new ArrayList<String>();
        }
        // The list is returned live: entries added to it are written as Name elements on the next
        // marshal.
        return this.name;
    }

}
