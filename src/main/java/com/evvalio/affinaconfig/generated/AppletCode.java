package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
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
 *       &lt;attribute name="Code" use="required" type="{http://www.w3.org/2001/XMLSchema}hexBinary" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AppletCode")
public class AppletCode extends AbstractJaxb1eaMarshallableObjectImpl {

	/**
	 * HexBinaryAdapter maps the hexBinary text to raw bytes and back. For example, text "0A1B"
	 * becomes the two bytes 0x0A and 0x1B.
	 */
	@XmlAttribute(name = "Code", required = true)
	@XmlJavaTypeAdapter(HexBinaryAdapter.class)
	@XmlSchemaType(name = "hexBinary")
	protected byte[] code;

	/**
	 * Gets the value of the code property.
	 * 
	 * @return possible object is byte[]
	 */
	public byte[] getCode() {
		// Returns the internal array, so writes into it change this object.
		return code;
	}

	/**
	 * Sets the value of the code property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 */
	public void setCode(byte[] value) {
		// The array is stored by reference, not copied, and the cast has no effect. Later changes
		// to the caller's array show up here.
		this.code = ((byte[]) value);
	}

}
