/*
 * Replacement for the outside type com.evvalio.affinainterface.pma.AccountDeletionRequest,
 * written from its callers in this project.
 */
package com.evvalio.affinainterface.pma;

import java.io.Serializable;

/**
 * Inbound request to delete the accounts matching its criteria (one account-deletion message).
 */
public class AccountDeletionRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String trackingRef;
    private DataContextRef dataContext;
    private ToBeDeleted toBeDeleted;
    private boolean archive;

    public String getTrackingRef()
    {
        return trackingRef;
    }

    public DataContextRef getDataContext()
    {
        return dataContext;
    }

    public ToBeDeleted getToBeDeleted()
    {
        return toBeDeleted;
    }

    public boolean isArchive()
    {
        return archive;
    }
}
