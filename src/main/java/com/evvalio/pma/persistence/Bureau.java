package com.evvalio.pma.persistence;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.StringHolder;

import com.evvalio.sdsextension.creationdestination.CreationDestination;
import com.evvalio.sdsextension.creationdestination.NoPreferedStockReferenceAvailableException;

/**
 * A bureau, the creation destination of cards, as the PMA database keeps it: a row of BUREAUS
 * found by DESTINATION_ID within a SCOPE (the scope's name), with the PMA stock references that
 * the bureau can make and its own stock reference for each. The code reaches bureaus only
 * through the CreationDestination interface (CreationDestinationManager) and through SQL on
 * BUREAUS(SCOPE, DESTINATION_ID); the SDS side that managed them is not part of this tree, so
 * bureaus are entered into the database directly.
 * <p>
 * Persistent fields: primaryKey (sequenced), destinationId, scope, name, stockReferences (PMA
 * stock reference to bureau stock reference, table BUREAU_STOCK_REFERENCES).
 */
public class Bureau implements CreationDestination
{
    private BigDecimal primaryKey;
    private String destinationId;
    private String scope;
    private String name;
    /**
     * Built here, so the no-args constructor also starts with an empty map; keys are PMA stock
     * references, values the bureau's own.
     */
    private HashMap<String, String> stockReferences = new HashMap<String, String>();

    /**
     * No-args constructor for EclipseLink.
     */
    public Bureau()
    {
    }

    /**
     * @param destinationId the bureau's destination id, unique within the scope
     * @param scope the name of the scope the bureau serves
     * @param name a descriptive name
     */
    public Bureau(String destinationId, String scope, String name)
    {
        this.destinationId = destinationId;
        this.scope = scope;
        this.name = name;
    }

    /**
     * Records that the bureau can make cards of the PMA stock reference, under its own stock
     * reference.
     */
    public void addStockReference(String pmaStockReference, String bureauStockReference)
    {
        // A repeated PMA stock reference replaces its earlier bureau reference.
        stockReferences.put(pmaStockReference, bureauStockReference);
    }

    /**
     * @return the PMA stock reference if the bureau can make it, otherwise null
     */
    public String getPMAStockReference(String whichPMAProductPartAnswerIsFor)
    {
        // Returns the argument itself, not the bureau's reference, when it is a key; a null
        // argument gives null unless null was added as a key.
        return stockReferences.containsKey(whichPMAProductPartAnswerIsFor) ? whichPMAProductPartAnswerIsFor : null;
    }

    /**
     * Chooses the first of the offered PMA stock references that the bureau can make, and gives
     * it with the bureau's own stock reference for it.
     * @param inStockRef the PMA stock references the product can be made on, most wanted first
     * @param inSupplyScopeRef the product asking (only reported)
     * @param outPreferedStockRef receives the chosen PMA stock reference
     * @param outPMAProductName receives the bureau's stock reference for it
     * @throws NoPreferedStockReferenceAvailableException if the bureau can make none of them
     */
    public void getPreferedStockReferenceForCreation(String[] inStockRef, String inSupplyScopeRef,
                                                     StringHolder outPreferedStockRef, StringHolder outPMAProductName)
        throws NoPreferedStockReferenceAvailableException
    {
        if (inStockRef != null)
        {
            // The array's order decides: the first reference the bureau can make wins, and later
            // ones are not looked at.
            for (String candidate : inStockRef)
            {
                // Null entries are skipped rather than looked up.
                if (candidate != null && stockReferences.containsKey(candidate))
                {
                    outPreferedStockRef.value = candidate;
                    outPMAProductName.value = stockReferences.get(candidate);
                    return;
                }
            }
        }
        // Also reached for a null or empty array; the holders are then left untouched.
        throw new NoPreferedStockReferenceAvailableException("Bureau " + destinationId + " in scope " + scope
            + " makes none of the stock references of " + inSupplyScopeRef);
    }

    public BigDecimal getPrimaryKey()
    {
        return primaryKey;
    }

    public String getDestinationId()
    {
        return destinationId;
    }

    public String getScope()
    {
        return scope;
    }

    public String getName()
    {
        return name;
    }

    /**
     * @return the PMA stock references and the bureau's own for each (a copy)
     */
    public Map<String, String> getStockReferences()
    {
        // A copy, so changes made by the caller do not reach the bureau's map.
        return new HashMap<String, String>(stockReferences);
    }
}
