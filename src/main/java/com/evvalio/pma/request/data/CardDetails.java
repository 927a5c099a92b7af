/*
 * Holds one card's identity (card id, plastic number, stock reference) together with its business
 * data. The full constructor fills a new BusinessDataStore from the given DataStore through
 * copyFrom, so the card owns its own store rather than the caller's. The plastic number and stock
 * reference can be replaced after construction. removeDataStores empties the business data and
 * drops it, after which getBusinessData returns null.
 */
package com.evvalio.pma.request.data;

import com.evvalio.pma.datastorage.BusinessDataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStore;

import java.io.Serializable;
import java.math.BigDecimal;

public class CardDetails implements Serializable
{
    private BigDecimal primaryKey;
    private String m_cardId;
    private String m_plasticnumber;
    private String m_stockreference;
    private BusinessDataStore m_businessdata;

    public CardDetails()
    {
    }

    public CardDetails(String cardid, String plasticnumber,
                       String stockreference, DataStore businessdata)
    {
        m_cardId = cardid;
        m_plasticnumber = plasticnumber;
        m_stockreference = stockreference;

        m_businessdata = new BusinessDataStore();
        m_businessdata.copyFrom(businessdata);
    }

    /**
     * Sets only the card id, so the plastic number, stock reference and business data stay null
     * and removeDataStores must not be called on this instance.
     */
    public CardDetails(String cardid)
    {
        m_cardId = cardid;
    }


    public String getCardId()
    {
        return m_cardId;
    }

    public String getPlasticNumber()
    {
        return m_plasticnumber;
    }

    public String getStockReference()
    {
        return m_stockreference;
    }

    public DataStore getBusinessData()
    {
        return m_businessdata;
    }


    public void updatePlasticNumber(String newPlasticNumber)
    {
        m_plasticnumber = newPlasticNumber;
    }


    public void updateStockReference(String newStockReference)
    {
        m_stockreference = newStockReference;
    }

    /**
     * Clear the business data store and drop the reference to it.
     */
    public void removeDataStores()
    {
        // Needs business data to be present: after the no-arg or id-only constructor, or a
        // previous call, ds is null and clear() throws NullPointerException; the cast also
        // requires the store to be an EncodingDataStore.
        EncodingDataStore ds = (EncodingDataStore) getBusinessData();
        ds.clear();
        m_businessdata = null;
    }

}
