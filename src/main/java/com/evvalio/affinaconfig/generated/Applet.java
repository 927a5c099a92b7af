package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *       &lt;sequence>
 *         &lt;element name="AppletCode" type="{}AppletCode" minOccurs="0"/>
 *         &lt;element name="Version" type="{}XMLVersion" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "appletCode", "version" })
@XmlRootElement(name = "Applet")
public class Applet extends AbstractJaxb1eaMarshallableObjectImpl {

	// Both children are optional (minOccurs 0), so either getter may return null even for
	// well-formed input.
	@XmlElement(name = "AppletCode")
	protected AppletCode appletCode;
	// propOrder writes AppletCode before Version. Reordering the fields does not change the output
	// order, but editing propOrder does.
	@XmlElement(name = "Version")
	protected XMLVersion version;

	/**
	 * Gets the value of the appletCode property.
	 * 
	 * @return possible object is {@link AppletCode }
	 * 
	 */
	public AppletCode getAppletCode() {
		return appletCode;
	}

	/**
	 * Sets the value of the appletCode property.
	 * 
	 * @param value
	 *            allowed object is {@link AppletCode }
	 * 
	 */
	public void setAppletCode(AppletCode value) {
		this.appletCode = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link XMLVersion }
	 * 
	 */
	public XMLVersion getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLVersion }
	 * 
	 */
	public void setVersion(XMLVersion value) {
		this.version = value;
	}

}
