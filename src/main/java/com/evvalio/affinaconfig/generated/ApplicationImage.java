package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for ApplicationImage complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ApplicationImage">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Applet" type="{}Applet"/>
 *         &lt;element name="ImageElements" type="{}ImageElements" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="AID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="IsAppletPreloaded" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="IsAppletRemoveable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="AppletType" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationImage", propOrder = { "applet", "imageElements" })
public class ApplicationImage extends AbstractJaxb1eaMarshallableObjectImpl {

	// Required Applet element. It is still null after unmarshal if absent and no schema validation
	// is on.
	@XmlElement(name = "Applet", required = true)
	protected Applet applet;
	@XmlElement(name = "ImageElements")
	protected List<ImageElements> imageElements;
	// Stored as plain text with no adapter, so surrounding whitespace is kept as written.
	@XmlAttribute(name = "AID")
	protected String aid;
	@XmlAttribute(name = "IsAppletPreloaded")
	protected Boolean isAppletPreloaded;
	@XmlAttribute(name = "IsAppletRemoveable")
	protected Boolean isAppletRemoveable;
	// CollapsedStringAdapter trims and collapses whitespace on read, as for xs:token. For example,
	// "  Java   Card " becomes "Java Card".
	@XmlAttribute(name = "AppletType", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String appletType;

	/**
	 * Gets the value of the applet property.
	 * 
	 * @return possible object is {@link Applet }
	 * 
	 */
	public Applet getApplet() {
		return applet;
	}

	/**
	 * Sets the value of the applet property.
	 * 
	 * @param value
	 *            allowed object is {@link Applet }
	 * 
	 */
	public void setApplet(Applet value) {
		this.applet = value;
	}

	/**
	 * Gets the value of the imageElements property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the imageElements property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getImageElements().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ImageElements }
	 * 
	 * 
	 */
	public List<ImageElements> getImageElements() {
		// Lazily creates the list, so this getter never returns null. An empty list marshals to no
		// ImageElements elements.
		if (imageElements == null) {
			imageElements = new ArrayList<ImageElements>();
		}
		// Returns the live list, not a copy, which is why no setter exists.
		return this.imageElements;
	}

	/**
	 * Gets the value of the aid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAID() {
		return aid;
	}

	/**
	 * Sets the value of the aid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAID(String value) {
		this.aid = value;
	}

	/**
	 * Gets the value of the isAppletPreloaded property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isIsAppletPreloaded() {
		// Missing IsAppletPreloaded reads as false.
		if (isAppletPreloaded == null) {
			return false;
		} else {
			return isAppletPreloaded;
		}
	}

	/**
	 * Sets the value of the isAppletPreloaded property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsAppletPreloaded(Boolean value) {
		this.isAppletPreloaded = value;
	}

	/**
	 * Gets the value of the isAppletRemoveable property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isIsAppletRemoveable() {
		if (isAppletRemoveable == null) {
			// Missing IsAppletRemoveable reads as true, the opposite default to IsAppletPreloaded.
			// Null here means removable.
			return true;
		} else {
			return isAppletRemoveable;
		}
	}

	/**
	 * Sets the value of the isAppletRemoveable property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsAppletRemoveable(Boolean value) {
		this.isAppletRemoveable = value;
	}

	/**
	 * Gets the value of the appletType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAppletType() {
		return appletType;
	}

	/**
	 * Sets the value of the appletType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAppletType(String value) {
		this.appletType = value;
	}

}
