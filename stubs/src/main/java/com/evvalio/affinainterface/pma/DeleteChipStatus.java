/*
 * Replacement for the outside type com.evvalio.affinainterface.pma.DeleteChipStatus,
 * written from its callers in this project.
 * The name is a choice: the callers only use it as the result of a getter (outside-api.md,
 * Decisions 4).
 */
package com.evvalio.affinainterface.pma;

import java.io.Serializable;

/**
 * Which chip states select cards for deletion.
 */
public class DeleteChipStatus implements Serializable
{
    private static final long serialVersionUID = 1L;

    private boolean active;
    private boolean blocked;
    private boolean cancelled;
    private boolean expired;
    private boolean notAvailable;
    private boolean pending;
    private boolean suspended;

    public boolean isActive()
    {
        return active;
    }

    public boolean isBlocked()
    {
        return blocked;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public boolean isExpired()
    {
        return expired;
    }

    public boolean isNotAvailable()
    {
        return notAvailable;
    }

    public boolean isPending()
    {
        return pending;
    }

    public boolean isSuspended()
    {
        return suspended;
    }
}
