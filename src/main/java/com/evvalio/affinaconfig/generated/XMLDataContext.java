package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "header",
    "productScope",
    "cardAndRequestArea",
    "accountArea",
    "slaArea",
    "cardholderArea",
    "billArea",
    "securityDataArea",
    "sdsScopeName",
    "sdsDataContextName"
})
@XmlRootElement(name = "DataContext")
public class XMLDataContext extends AbstractJaxb1eaMarshallableObjectImpl {

    // Every element of DataContext is required and written in the propOrder sequence, ending with
    // the two SDS names.
    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;
    @XmlElement(name = "ProductScope", required = true)
    protected ProductScope productScope;
    @XmlElement(name = "CardAndRequestArea", required = true)
    protected CardAndRequestArea cardAndRequestArea;
    @XmlElement(name = "AccountArea", required = true)
    protected AccountArea accountArea;
    // The element is named SLAArea while the field is slaArea; the mapping comes from the name
    // given in this annotation.
    @XmlElement(name = "SLAArea", required = true)
    protected SLAArea slaArea;
    @XmlElement(name = "CardholderArea", required = true)
    protected CardholderArea cardholderArea;
    @XmlElement(name = "BillArea", required = true)
    protected BillArea billArea;
    @XmlElement(name = "SecurityDataArea", required = true)
    protected SecurityDataArea securityDataArea;
    // The XML name SDSScopeName differs in case from the field, so accessors are getSDSScopeName
    // and setSDSScopeName.
    @XmlElement(name = "SDSScopeName", required = true)
    protected String sdsScopeName;
    // Same casing rule as sdsScopeName: renaming must keep the annotation name, not the field
    // name, matching the XML.
    @XmlElement(name = "SDSDataContextName", required = true)
    protected String sdsDataContextName;

    /**
     * Gets the value of the header property.
     * 
     * @return
     *     possible object is
     *     {@link XMLVersionHeader }
     *     
     */
    public XMLVersionHeader getHeader() {
        return header;
    }

    /**
     * Sets the value of the header property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLVersionHeader }
     *     
     */
    public void setHeader(XMLVersionHeader value) {
        this.header = value;
    }

    /**
     * Gets the value of the productScope property.
     * 
     * @return
     *     possible object is
     *     {@link ProductScope }
     *     
     */
    public ProductScope getProductScope() {
        return productScope;
    }

    /**
     * Sets the value of the productScope property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductScope }
     *     
     */
    public void setProductScope(ProductScope value) {
        this.productScope = value;
    }

    /**
     * Gets the value of the cardAndRequestArea property.
     * 
     * @return
     *     possible object is
     *     {@link CardAndRequestArea }
     *     
     */
    public CardAndRequestArea getCardAndRequestArea() {
        return cardAndRequestArea;
    }

    /**
     * Sets the value of the cardAndRequestArea property.
     * 
     * @param value
     *     allowed object is
     *     {@link CardAndRequestArea }
     *     
     */
    public void setCardAndRequestArea(CardAndRequestArea value) {
        this.cardAndRequestArea = value;
    }

    /**
     * Gets the value of the accountArea property.
     * 
     * @return
     *     possible object is
     *     {@link AccountArea }
     *     
     */
    public AccountArea getAccountArea() {
        return accountArea;
    }

    /**
     * Sets the value of the accountArea property.
     * 
     * @param value
     *     allowed object is
     *     {@link AccountArea }
     *     
     */
    public void setAccountArea(AccountArea value) {
        this.accountArea = value;
    }

    /**
     * Gets the value of the slaArea property.
     * 
     * @return
     *     possible object is
     *     {@link SLAArea }
     *     
     */
    public SLAArea getSLAArea() {
        // The accessor uses the upper-case form getSLAArea, not getSlaArea, so bean tools look for
        // that name.
        return slaArea;
    }

    /**
     * Sets the value of the slaArea property.
     * 
     * @param value
     *     allowed object is
     *     {@link SLAArea }
     *     
     */
    public void setSLAArea(SLAArea value) {
        // Matches the getter's upper-case SLA form.
        this.slaArea = value;
    }

    /**
     * Gets the value of the cardholderArea property.
     * 
     * @return
     *     possible object is
     *     {@link CardholderArea }
     *     
     */
    public CardholderArea getCardholderArea() {
        return cardholderArea;
    }

    /**
     * Sets the value of the cardholderArea property.
     * 
     * @param value
     *     allowed object is
     *     {@link CardholderArea }
     *     
     */
    public void setCardholderArea(CardholderArea value) {
        this.cardholderArea = value;
    }

    /**
     * Gets the value of the billArea property.
     * 
     * @return
     *     possible object is
     *     {@link BillArea }
     *     
     */
    public BillArea getBillArea() {
        return billArea;
    }

    /**
     * Sets the value of the billArea property.
     * 
     * @param value
     *     allowed object is
     *     {@link BillArea }
     *     
     */
    public void setBillArea(BillArea value) {
        this.billArea = value;
    }

    /**
     * Gets the value of the securityDataArea property.
     * 
     * @return
     *     possible object is
     *     {@link SecurityDataArea }
     *     
     */
    public SecurityDataArea getSecurityDataArea() {
        return securityDataArea;
    }

    /**
     * Sets the value of the securityDataArea property.
     * 
     * @param value
     *     allowed object is
     *     {@link SecurityDataArea }
     *     
     */
    public void setSecurityDataArea(SecurityDataArea value) {
        this.securityDataArea = value;
    }

    /**
     * Gets the value of the sdsScopeName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSDSScopeName() {
        // Upper-case SDS accessor name, paired with setSDSScopeName.
        return sdsScopeName;
    }

    /**
     * Sets the value of the sdsScopeName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSDSScopeName(String value) {
        this.sdsScopeName = value;
    }

    /**
     * Gets the value of the sdsDataContextName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSDSDataContextName() {
        // Upper-case SDS accessor name, paired with setSDSDataContextName.
        return sdsDataContextName;
    }

    /**
     * Sets the value of the sdsDataContextName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSDSDataContextName(String value) {
        this.sdsDataContextName = value;
    }

}
