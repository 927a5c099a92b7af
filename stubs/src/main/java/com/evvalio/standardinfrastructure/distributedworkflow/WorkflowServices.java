/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.workflow.Workflow;

import java.io.Serializable;
import java.math.BigDecimal;

import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Services of the workflow engine for the code that runs inside a workflow step.
 */
public final class WorkflowServices
{
    private WorkflowServices()
    {
    }

    /**
     * The UnitOfWork of the current workflow step: the thread's unit of work of the database
     * session manager (bean "sessionManager_pma"). The engine commits it at the end of the step;
     * code outside the engine commits it itself.
     */
    public static UnitOfWork getUnitOfWork()
    {
        return getSessionManager().getUnitOfWork();
    }

    /**
     * Defers the checking of constraints to the commit of the unit of work, where the database can
     * do so (Oracle: SET CONSTRAINTS ALL DEFERRED, in the unit of work's own transaction). Other
     * databases check at once; the tables created from the mapping carry no deferrable constraints.
     */
    public static void setConstraintsDeferred(UnitOfWork uow)
    {
        if (uow.getDatasourcePlatform().isOracle())
        {
            uow.beginEarlyTransaction();
            uow.executeNonSelectingSQL("SET CONSTRAINTS ALL DEFERRED");
        }
    }

    /**
     * Runs the child workflow to its end at once, inside the current step, as a child of the given
     * stub. Answers true when the child completed successfully, false when it failed or could not
     * finish without waiting.
     */
    public static boolean inlineChildWorkflow(WorkflowStub parent, Workflow child)
    {
        UnitOfWork uow = parent.getSession() instanceof UnitOfWork && ((UnitOfWork) parent.getSession()).isActive()
                ? (UnitOfWork) parent.getSession() : getUnitOfWork();
        return LocalWorkflowEngine.runInline(uow, parent, child);
    }

    /**
     * Sends an event with its data to the workflow whose stub has the given OID. The event is
     * stored in the current unit of work and is delivered once that is committed.
     */
    public static void sendEvent(BigDecimal targetWorkflowOID, int eventId, Serializable data)
    {
        LocalWorkflowEngine.postEvent(getUnitOfWork(), targetWorkflowOID, eventId, data, null);
    }

    /** The session manager of the PMA database. */
    static AffinaTOPLinkSessionManager getSessionManager()
    {
        return (AffinaTOPLinkSessionManager) AppConfig.getBean("sessionManager_pma");
    }

    /** The session used to read the workflow of a stub that was not read inside a step. */
    static Session getReadSession()
    {
        return getSessionManager().getSession();
    }
}
