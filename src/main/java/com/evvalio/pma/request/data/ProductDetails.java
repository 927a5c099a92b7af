/*
 * Holds a product's id, optional version, name and integer production status. Only the
 * constructors set these values, so an instance stays fixed once it is built. Both constructors
 * that take arguments log their inputs at debug level.
 */
package com.evvalio.pma.request.data;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class ProductDetails implements Serializable
{
    private BigDecimal primaryKey;

    private String m_productId;
    private String m_productVersion;
    private String m_productName;
    private int m_productionstatus;

    /**
     * Being static, the logger is shared by all instances and is left out of the serialized form.
     */
    private static final Logger logger =
            Logger.getLogger(ProductDetails.class);

    /**
     * Leaves every string null and the production status at 0.
     */
    public ProductDetails()
    {
    }

    public ProductDetails(String productid, String productversion,
                          String productname, int productionstat)
    {
        // The message is concatenated before debug() is called, so the string is built even when
        // debug logging is off.
        logger.debug("Enter ProductDetails(..) " + productid + " : " +
                     productversion + " : " + productname + " : " +
                     productionstat);

        m_productId = productid;
        m_productVersion = productversion;
        m_productName = productname;
        m_productionstatus = productionstat;
    }

    /**
     * The version is left null, so getProductVersion returns null for products built with this
     * constructor.
     */
    public ProductDetails(String productid, String productname, int productionstat)
    {
        logger.debug("Enter ProductDetails(..) " + productid + " : " +
                     productname + " : " + productionstat);

        m_productId = productid;
        m_productName = productname;
        m_productionstatus = productionstat;
    }

    /**
     * Get the product Identifier
     * @return String
     */
    public String getProductId()
    {
        return m_productId;
    }

    /**
     * Get the product version
     * @return String
     */
    public String getProductVersion()
    {
        return m_productVersion;
    }

    /**
     * Get the product name
     * @return String
     */
    public String getProductName()
    {
        return m_productName;
    }

    /**
     * Get the product production status
     * @return int
     */
    public int getProductionStatus()
    {
        return m_productionstatus;
    }
}
