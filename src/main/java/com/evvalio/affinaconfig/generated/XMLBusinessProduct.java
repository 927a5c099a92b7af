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
    "productTrail",
    "testProduct"
})
@XmlRootElement(name = "BusinessProduct")
public class XMLBusinessProduct extends AbstractJaxb1eaMarshallableObjectImpl {

    // All three children are required and appear in the order given by propOrder: Header,
    // ProductTrail, TestProduct.
    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;
    @XmlElement(name = "ProductTrail", required = true)
    protected ProductTrail productTrail;
    // Required by the annotation, yet a null value is simply not written, so the caller must fill
    // it.
    @XmlElement(name = "TestProduct", required = true)
    protected TestProduct testProduct;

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
     * Gets the value of the productTrail property.
     * 
     * @return
     *     possible object is
     *     {@link ProductTrail }
     *     
     */
    public ProductTrail getProductTrail() {
        return productTrail;
    }

    /**
     * Sets the value of the productTrail property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductTrail }
     *     
     */
    public void setProductTrail(ProductTrail value) {
        this.productTrail = value;
    }

    /**
     * Gets the value of the testProduct property.
     * 
     * @return
     *     possible object is
     *     {@link TestProduct }
     *     
     */
    public TestProduct getTestProduct() {
        return testProduct;
    }

    /**
     * Sets the value of the testProduct property.
     * 
     * @param value
     *     allowed object is
     *     {@link TestProduct }
     *     
     */
    public void setTestProduct(TestProduct value) {
        this.testProduct = value;
    }

}
