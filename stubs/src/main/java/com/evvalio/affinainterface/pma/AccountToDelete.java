/*
 * Replacement for the outside type com.evvalio.affinainterface.pma.AccountToDelete,
 * written from its callers in this project.
 */
package com.evvalio.affinainterface.pma;

import java.io.Serializable;

/**
 * Inbound item of an account-deletion batch: one account to delete.
 */
public class AccountToDelete implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String trackingRef;
    private DataContextRef dataContext;
    private AccountForDeletion accountForDeletion;
    private boolean archive;
    private boolean forceDeletion;

    public AccountToDelete(String trackingRef, DataContextRef dataContext, AccountForDeletion accountForDeletion,
            boolean archive, boolean forceDeletion)
    {
        this.trackingRef = trackingRef;
        this.dataContext = dataContext;
        this.accountForDeletion = accountForDeletion;
        this.archive = archive;
        this.forceDeletion = forceDeletion;
    }

    public String getTrackingRef()
    {
        return trackingRef;
    }

    public DataContextRef getDataContext()
    {
        return dataContext;
    }

    public AccountForDeletion getAccountForDeletion()
    {
        return accountForDeletion;
    }

    public boolean isArchive()
    {
        return archive;
    }

    public boolean isForceDeletion()
    {
        return forceDeletion;
    }
}
