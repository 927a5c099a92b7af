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
 * <p>Java class for DCSecurityDataSetTemplate complex type.
 * 
 * <pre>
 * &lt;complexType name="DCSecurityDataSetTemplate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SecurityDataDefinition" type="{}DCSecurityDataDefinition" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * A template of a security data set: the named items such a set holds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DCSecurityDataSetTemplate", propOrder = {
    "securityDataDefinition"
})
public class DCSecurityDataSetTemplate
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // Each entry becomes its own SecurityDataDefinition element, with no wrapper, in list order;
    // duplicate entries are kept and not merged.
    @XmlElement(name = "SecurityDataDefinition")
    protected List<DCSecurityDataDefinition> securityDataDefinition;
    // Required by the schema but not checked here; may be null.
    @XmlAttribute(name = "Name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    // Optional; null when the attribute is absent.
    @XmlAttribute(name = "Description")
    @XmlSchemaType(name = "anySimpleType")
    protected String description;

    // The list is created lazily and returned live; there is no setter.
    public List<DCSecurityDataDefinition> getSecurityDataDefinition() {
        // Created on first call, so the result is never null, and changes made through it change
        // this template.
        if (securityDataDefinition == null) {
            securityDataDefinition = new ArrayList<DCSecurityDataDefinition>();
        }
        return this.securityDataDefinition;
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

}
