/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.database.SessionManagerTx,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.database;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Static access to the unit of work of the transaction that the current thread runs in. There is no container
 * transaction here: the transaction's unit of work is the thread's unit of work of AffinaTOPLinkSessionManager
 * (the workflow engine binds its own there), and whoever began the transaction commits it.
 */
public class SessionManagerTx {

    private SessionManagerTx() {
    }

    public static UnitOfWork getUnitOfWork() {
        return AffinaTOPLinkSessionManager.getInstance().getUnitOfWork();
    }
}
