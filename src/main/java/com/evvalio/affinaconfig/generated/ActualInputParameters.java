package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.pma.jaxb.impl.ObjectTypeConverterXmlAdapterImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="ActualName" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="AliasName" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="FormalName" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="RegexValue" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="RegexType" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="IsOptional" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="HasDefault" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DefaultType" use="required" type="{}ObjectType" />
 *       &lt;attribute name="DefaultValue" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ActualInputParameters")
public class ActualInputParameters extends AbstractJaxb1eaMarshallableObjectImpl {

	/**
	 * ActualName and FormalName are both required attributes. JAXB only enforces that when a
	 * schema is set on the unmarshaller, so either may still be null.
	 */
	@XmlAttribute(name = "ActualName", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String actualName;
	@XmlAttribute(name = "AliasName")
	@XmlSchemaType(name = "anySimpleType")
	protected String aliasName;
	@XmlAttribute(name = "FormalName", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String formalName;
	@XmlAttribute(name = "RegexValue")
	@XmlSchemaType(name = "anySimpleType")
	protected String regexValue;
	@XmlAttribute(name = "RegexType")
	@XmlSchemaType(name = "anySimpleType")
	protected String regexType;
	/**
	 * Boxed Boolean so an absent attribute stays null and is left out on marshal. The getter folds
	 * null to false.
	 */
	@XmlAttribute(name = "IsOptional")
	protected Boolean isOptional;
	@XmlAttribute(name = "HasDefault")
	protected Boolean hasDefault;
	/**
	 * ObjectTypeConverterXmlAdapterImpl converts between the attribute text and ObjectType. What
	 * happens with unknown text depends on that adapter.
	 */
	@XmlAttribute(name = "DefaultType", required = true)
	@XmlJavaTypeAdapter(ObjectTypeConverterXmlAdapterImpl.class)
	protected ObjectType defaultType;
	/**
	 * Kept as raw text. Turning it into a value of defaultType is left to the caller.
	 */
	@XmlAttribute(name = "DefaultValue")
	@XmlSchemaType(name = "anySimpleType")
	protected String defaultValue;

	/**
	 * Gets the value of the actualName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getActualName() {
		return actualName;
	}

	/**
	 * Sets the value of the actualName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setActualName(String value) {
		this.actualName = value;
	}

	/**
	 * Gets the value of the aliasName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAliasName() {
		return aliasName;
	}

	/**
	 * Sets the value of the aliasName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAliasName(String value) {
		this.aliasName = value;
	}

	/**
	 * Gets the value of the formalName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFormalName() {
		return formalName;
	}

	/**
	 * Sets the value of the formalName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFormalName(String value) {
		this.formalName = value;
	}

	/**
	 * Gets the value of the regexValue property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRegexValue() {
		return regexValue;
	}

	/**
	 * Sets the value of the regexValue property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRegexValue(String value) {
		this.regexValue = value;
	}

	/**
	 * Gets the value of the regexType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRegexType() {
		return regexType;
	}

	/**
	 * Sets the value of the regexType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRegexType(String value) {
		this.regexType = value;
	}

	/**
	 * Gets the value of the isOptional property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isIsOptional() {
		// Absent attribute is read as false, so an omitted IsOptional means the parameter is
		// mandatory. Use the field, not this getter, to tell "absent" from "false".
		if (isOptional == null) {
			return false;
		} else {
			return isOptional;
		}
	}

	/**
	 * Sets the value of the isOptional property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsOptional(Boolean value) {
		// Passing null removes the attribute on marshal. The getter then reports false again.
		this.isOptional = value;
	}

	/**
	 * Gets the value of the hasDefault property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isHasDefault() {
		// Absent HasDefault is read as false, and defaultValue is then expected to be ignored.
		// Nothing here forces the two to agree.
		if (hasDefault == null) {
			return false;
		} else {
			return hasDefault;
		}
	}

	/**
	 * Sets the value of the hasDefault property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setHasDefault(Boolean value) {
		this.hasDefault = value;
	}

	/**
	 * Gets the value of the defaultType property.
	 * 
	 * @return possible object is {@link ObjectType }
	 * 
	 */
	public ObjectType getDefaultType() {
		return defaultType;
	}

	/**
	 * Sets the value of the defaultType property.
	 * 
	 * @param value
	 *            allowed object is {@link ObjectType }
	 * 
	 */
	public void setDefaultType(ObjectType value) {
		this.defaultType = value;
	}

	/**
	 * Gets the value of the defaultValue property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sets the value of the defaultValue property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultValue(String value) {
		this.defaultValue = value;
	}

}
