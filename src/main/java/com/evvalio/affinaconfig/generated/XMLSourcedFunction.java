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
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Header" type="{}VersionHeader"/>
 *         &lt;element name="DataSourceName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ActualInputParameters" type="{}ActualInputParameters" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="ActualOutputParameters" type="{}ActualOutputParameters" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="DataFunction" type="{}SingleVersion"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "header", "dataSourceName", "actualInputParameters", "actualOutputParameters",
		"dataFunction" })
@XmlRootElement(name = "SourcedFunction")
public class XMLSourcedFunction extends AbstractJaxb1eaMarshallableObjectImpl {

	/**
	 * {@link #getHeader()}
	 */
	@XmlElement(name = "Header", required = true)
	protected XMLVersionHeader header;
	/**
	 * {@link #getDataSourceName()}
	 */
	@XmlElement(name = "DataSourceName", required = true)
	protected String dataSourceName;
	/**
	 * {@link #getActualInputParameters()}
	 */
	@XmlElement(name = "ActualInputParameters")
	protected List<ActualInputParameters> actualInputParameters;
	/**
	 * {@link #getActualOutputParameters()}
	 */
	@XmlElement(name = "ActualOutputParameters")
	protected List<ActualOutputParameters> actualOutputParameters;
	/**
	 * {@link #getDataFunction()}
	 */
	@XmlElement(name = "DataFunction")
	protected SingleVersion dataFunction;

	/**
	 * Gets the value of the header property.
	 * 
	 * @return possible object is {@link XMLVersionHeader }
	 * 
	 */
	public XMLVersionHeader getHeader() {
		// Returns the live header object; null if the element was missing.
		return header;
	}

	/**
	 * Sets the value of the header property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLVersionHeader }
	 * 
	 */
	public void setHeader(XMLVersionHeader value) {
		// Stores the reference without copying.
		this.header = value;
	}

	/**
	 * Gets the value of the dataSourceName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataSourceName() {
		// May return null when DataSourceName was absent from the input.
		return dataSourceName;
	}

	/**
	 * Sets the value of the dataSourceName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDataSourceName(String value) {
		// Required by the annotation, but null is still accepted and kept.
		this.dataSourceName = value;
	}

	/**
	 * Gets the value of the actualInputParameters property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the actualInputParameters property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getActualInputParameters().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ActualInputParameters }
	 * 
	 * 
	 */
	public List<ActualInputParameters> getActualInputParameters() {
		// The list is created lazily, so this getter never returns null, and an empty list is made
		// on first access.
		if (actualInputParameters == null) {
			// The caller receives and edits this same list; there is no setter, so clearing or
			// adding must go through the returned reference.
			actualInputParameters = new ArrayList<ActualInputParameters>();
		}
		// An empty list marshals as no ActualInputParameters elements, matching minOccurs of zero.
		return this.actualInputParameters;
	}

	/**
	 * Gets the value of the actualOutputParameters property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the actualOutputParameters property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getActualOutputParameters().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ActualOutputParameters }
	 * 
	 * 
	 */
	public List<ActualOutputParameters> getActualOutputParameters() {
		// Same lazy creation as the input list; the getter never returns null.
		if (actualOutputParameters == null) {
			// Live list: additions by callers are what get marshalled, in insertion order.
			actualOutputParameters = new ArrayList<ActualOutputParameters>();
		}
		// Output parameters are written after all input parameters, as fixed by propOrder.
		return this.actualOutputParameters;
	}

	/**
	 * Gets the value of the dataFunction property.
	 * 
	 * @return possible object is {@link SingleVersion }
	 * 
	 */
	public SingleVersion getDataFunction() {
		// Not marked required in the annotation, so null is a normal result here.
		return dataFunction;
	}

	/**
	 * Sets the value of the dataFunction property.
	 * 
	 * @param value
	 *            allowed object is {@link SingleVersion }
	 * 
	 */
	public void setDataFunction(SingleVersion value) {
		// Stores the reference without copying.
		this.dataFunction = value;
	}

}
