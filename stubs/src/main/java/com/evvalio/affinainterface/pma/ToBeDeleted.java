/*
 * Replacement for the outside type com.evvalio.affinainterface.pma.ToBeDeleted,
 * written from its callers in this project.
 * The name is a choice: the callers only use it as the result of a getter (outside-api.md,
 * Decisions 4).
 */
package com.evvalio.affinainterface.pma;

import java.io.Serializable;

/**
 * The deletion criteria of an AccountDeletionRequest: product, chip states and expiry range.
 */
public class ToBeDeleted implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ProductRef product;
    private DeleteChipStatus deleteChipStatus;
    private ExpiryDate earliestExpiry;
    private ExpiryDate latestExpiry;

    public ProductRef getProduct()
    {
        return product;
    }

    public DeleteChipStatus getDeleteChipStatus()
    {
        return deleteChipStatus;
    }

    public ExpiryDate getEarliestExpiry()
    {
        return earliestExpiry;
    }

    public ExpiryDate getLatestExpiry()
    {
        return latestExpiry;
    }
}
