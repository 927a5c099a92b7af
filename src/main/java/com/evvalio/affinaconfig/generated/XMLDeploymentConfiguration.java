/*
 * Maps the DeploymentConfiguration root XML element to Java through JAXB field access. Eight
 * repeated child element groups are held in lists, and CreationDate and AffinaVersion are carried
 * as plain string attributes. JAXB reads and writes the fields directly, so the getters serve only
 * application code. Each list getter creates its list on first call and returns that same live
 * list, so callers add or remove entries through it; there are no list setters. On marshalling,
 * children are written in propOrder sequence, with all CardBroker entries first and Scriptable
 * entries last, whatever order the lists were filled in.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
generated
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cardBroker",
    "dataSource",
    "builder",
    "packager",
    "cardOperation",
    "dataFunction",
    "securityDataSetTemplate",
    "scriptable"
})
@XmlRootElement(name = "DeploymentConfiguration")
public class XMLDeploymentConfiguration
	extends AbstractJaxb1eaMarshallableObjectImpl
{

    // Marked required in the mapping, as are Builder and Packager. DataSource and the other lists
    // are optional, and an empty or null list writes no elements.
    @XmlElement(name = "CardBroker", required = true)
    protected List<XMLCardBroker> cardBroker;
    @XmlElement(name = "DataSource")
    protected List<XMLDataSource> dataSource;
    @XmlElement(name = "Builder", required = true)
    protected List<XMLBuilder> builder;
    @XmlElement(name = "Packager", required = true)
    protected List<XMLPackager> packager;
    @XmlElement(name = "CardOperation")
    protected List<DCCardOperation> cardOperation;
    @XmlElement(name = "DataFunction")
    protected List<DCDataFunction> dataFunction;
    @XmlElement(name = "SecurityDataSetTemplate")
    protected List<DCSecurityDataSetTemplate> securityDataSetTemplate;
    @XmlElement(name = "Scriptable")
    protected List<Scriptable> scriptable;
    // Kept as a raw string with no date parsing; the attribute text is stored unchanged.
    @XmlAttribute(name = "CreationDate", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String creationDate;
    @XmlAttribute(name = "AffinaVersion", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String affinaVersion;

    // Returns the live list, never null. Repeated calls return the same instance, so an entry
    // added here is marshalled with this object.
    public List<XMLCardBroker> getCardBroker() {
        if (cardBroker == null) {
            cardBroker = new ArrayList<XMLCardBroker>();
        }
        return this.cardBroker;
    }

    public List<XMLDataSource> getDataSource() {
        if (dataSource == null) {
            dataSource = new ArrayList<XMLDataSource>();
        }
        return this.dataSource;
    }

    public List<XMLBuilder> getBuilder() {
        if (builder == null) {
            builder = new ArrayList<XMLBuilder>();
        }
        return this.builder;
    }

    public List<XMLPackager> getPackager() {
        if (packager == null) {
            packager = new ArrayList<XMLPackager>();
        }
        return this.packager;
    }

    public List<DCCardOperation> getCardOperation() {
        if (cardOperation == null) {
            cardOperation = new ArrayList<DCCardOperation>();
        }
        return this.cardOperation;
    }

    public List<DCDataFunction> getDataFunction() {
        if (dataFunction == null) {
            dataFunction = new ArrayList<DCDataFunction>();
        }
        return this.dataFunction;
    }

    public List<DCSecurityDataSetTemplate> getSecurityDataSetTemplate() {
        if (securityDataSetTemplate == null) {
            securityDataSetTemplate = new ArrayList<DCSecurityDataSetTemplate>();
        }
        return this.securityDataSetTemplate;
    }

    public List<Scriptable> getScriptable() {
        if (scriptable == null) {
            scriptable = new ArrayList<Scriptable>();
        }
        return this.scriptable;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String value) {
        this.creationDate = value;
    }

    public String getAffinaVersion() {
        return affinaVersion;
    }

    public void setAffinaVersion(String value) {
        this.affinaVersion = value;
    }

}
