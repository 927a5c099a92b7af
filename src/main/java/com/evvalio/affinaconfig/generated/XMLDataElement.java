package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.pma.jaxb.impl.ObjectTypeConverterXmlAdapterImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for DataElement complex type.
 * 
 * <pre>
 * &lt;complexType name="DataElement">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Value" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Type" use="required" type="{}ObjectType" />
 *       &lt;attribute name="AliasName" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * One plain (not security) data element: its value as text and the type to convert it back to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataElement")
public class XMLDataElement
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    /**
     * Required by the schema but not checked here; may be null.
     */
    @XmlAttribute(name = "Name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    // Kept as raw text. Turning it into a value of type is left to the caller.
    @XmlAttribute(name = "Value")
    @XmlSchemaType(name = "anySimpleType")
    protected String value;
    // ObjectTypeConverterXmlAdapterImpl converts between the attribute text and ObjectType.
    @XmlAttribute(name = "Type", required = true)
    @XmlJavaTypeAdapter(ObjectTypeConverterXmlAdapterImpl.class)
    protected ObjectType type;
    // Optional; null when the attribute is absent.
    @XmlAttribute(name = "AliasName")
    @XmlSchemaType(name = "anySimpleType")
    protected String aliasName;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Nothing checks that the text fits type; a mismatch shows only when a caller converts it.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Null when the Type attribute is absent or was never set, even though the schema requires it.
     */
    public ObjectType getType() {
        return type;
    }

    /**
     * Null is accepted; the Type attribute is then left out when marshalled.
     */
    public void setType(ObjectType value) {
        this.type = value;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String value) {
        this.aliasName = value;
    }

}
