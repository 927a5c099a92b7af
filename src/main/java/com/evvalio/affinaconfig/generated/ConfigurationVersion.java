package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConfigurationVersion complex type.
 * 
 * <pre>
 * &lt;complexType name="ConfigurationVersion">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Version" type="{}XMLVersion"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * The configuration a header belongs to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationVersion", propOrder = {
    "version"
})
public class ConfigurationVersion
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // The schema requires one Version element, but nothing here checks that, so this stays null
    // until it is unmarshalled or set.
    @XmlElement(name = "Version", required = true)
    protected XMLVersion version;

    public XMLVersion getVersion() {
        return version;
    }

    // Stores the reference as given, so later changes to that XMLVersion show through this object.
    public void setVersion(XMLVersion value) {
        this.version = value;
    }

}
