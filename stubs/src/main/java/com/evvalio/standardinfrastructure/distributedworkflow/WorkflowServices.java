/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.workflow.Workflow;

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
     * Asks for the checking of constraints to be deferred to the commit of the unit of work. H2
     * cannot defer constraint checks, so nothing is done: EclipseLink writes the rows of a commit
     * in the order of their references, which is what the deferral was for.
     */
    public static void setConstraintsDeferred(UnitOfWork uow)
    {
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
