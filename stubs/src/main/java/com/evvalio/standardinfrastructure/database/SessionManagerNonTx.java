/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.database.SessionManagerNonTx,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.database;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Static access to the thread's unit of work for code that runs outside a workflow transaction (the tools and
 * reports). The caller commits the unit of work itself and calls {@link #release()} when done.
 */
public class SessionManagerNonTx {

    private SessionManagerNonTx() {
    }

    /**
     * The thread's unit of work, the same one that AffinaTOPLinkSessionManager.getUnitOfWork() answers.
     */
    public static UnitOfWork getUnitOfWork() {
        return AffinaTOPLinkSessionManager.getInstance().getUnitOfWork();
    }

    /**
     * Drops the thread's unit of work; the session stays usable (a cursor opened before can still be read).
     */
    public static void release() {
        AffinaTOPLinkSessionManager.getInstance().release();
    }
}
