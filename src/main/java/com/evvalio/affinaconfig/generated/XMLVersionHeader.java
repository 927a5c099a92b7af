package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.IntConverterXmlAdapterImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for VersionHeader complex type.
 * 
 * <pre>
 * &lt;complexType name="VersionHeader">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Notes" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Configuration" type="{}ConfigurationVersion" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Id" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Version" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Owner" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Command" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="ProductionStatus" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="ScopeName" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="AreaName" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Order" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * The header of every exported configuration object: the fields of a VersionHeaderBean.
 * Description and Notes are elements so that their line breaks survive.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersionHeader", propOrder = {
    "description",
    "notes",
    "configuration"
})
public class XMLVersionHeader
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // Elements are written in propOrder: Description, then Notes, then Configuration, matching the
    // schema's sequence. Null when absent.
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "Notes")
    protected String notes;
    // The configuration this object belongs to; null when the header has none.
    @XmlElement(name = "Configuration")
    protected ConfigurationVersion configuration;
    // Name, Id and Version are required by the schema but not checked here; any of them may be
    // null.
    @XmlAttribute(name = "Name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    @XmlAttribute(name = "Id", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String id;
    @XmlAttribute(name = "Version", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String version;
    // This and the optional attributes below are null when absent, and then they are not written.
    @XmlAttribute(name = "Owner")
    @XmlSchemaType(name = "anySimpleType")
    protected String owner;
    // Boxed so that an absent attribute stays absent; the getters fold null to 0.
    @XmlAttribute(name = "Command")
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    protected Integer command;
    // Converted by IntConverterXmlAdapterImpl, like Command, and boxed for the same reason.
    @XmlAttribute(name = "ProductionStatus")
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    protected Integer productionStatus;
    @XmlAttribute(name = "ScopeName")
    @XmlSchemaType(name = "anySimpleType")
    protected String scopeName;
    @XmlAttribute(name = "AreaName")
    @XmlSchemaType(name = "anySimpleType")
    protected String areaName;
    // Kept as text, as in XMLVersion; null where no order is given.
    @XmlAttribute(name = "Order")
    @XmlSchemaType(name = "anySimpleType")
    protected String order;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String value) {
        this.notes = value;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String value) {
        this.owner = value;
    }

    // An absent attribute reads as 0, so a Command of 0 cannot be told from no Command here. For
    // example, Command="3" gives 3, and no attribute gives 0.
    public int getCommand() {
        return (command == null) ? 0 : command.intValue();
    }

    // This always stores a value, so once set, Command is written even when it is 0. No setter
    // returns it to absent.
    public void setCommand(int value) {
        this.command = Integer.valueOf(value);
    }

    // Folds a missing ProductionStatus to 0 in the same way as Command.
    public int getProductionStatus() {
        return (productionStatus == null) ? 0 : productionStatus.intValue();
    }

    // As with Command, setting 0 writes ProductionStatus="0" rather than leaving the attribute
    // out.
    public void setProductionStatus(int value) {
        this.productionStatus = Integer.valueOf(value);
    }

    public String getScopeName() {
        return scopeName;
    }

    public void setScopeName(String value) {
        this.scopeName = value;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String value) {
        this.areaName = value;
    }

    public ConfigurationVersion getConfiguration() {
        return configuration;
    }

    // Null removes the Configuration element; a non-null value is stored by reference.
    public void setConfiguration(ConfigurationVersion value) {
        this.configuration = value;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String value) {
        this.order = value;
    }

}
