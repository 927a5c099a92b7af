/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperations,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.jms.OperationsMessenger;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Monitoring and administration of the workflows of one service, as used by an operations
 * console: sessions and units of work for queries, stub lookup and suspension, and a messenger
 * for messages to the service's work queue.
 */
public class WorkflowOperations implements WorkflowMonitor
{
    /** The database session manager. */
    private final AffinaTOPLinkSessionManager sessionManager;

    /** Sends messages to the service's work queue. */
    protected OperationsMessenger messenger;

    /**
     * @param serviceName the name of the workflow service; not kept, since stubs are found by their OID
     */
    public WorkflowOperations(String serviceName, AffinaTOPLinkSessionManager sessionManager, OperationsMessenger messenger)
    {
        this.sessionManager = sessionManager;
        this.messenger = messenger;
    }

    /** The shared database session, for queries. */
    public DatabaseSession takeSession()
    {
        return this.sessionManager.getSession();
    }

    /** Gives back a session taken with takeSession() (the shared session needs nothing done). */
    public void returnSession(DatabaseSession session)
    {
    }

    /** A new unit of work of its own (not the thread's), to be committed or rolled back. */
    public UnitOfWork takeUnitOfWork()
    {
        return takeSession().acquireUnitOfWork();
    }

    public void commitUnitOfWork(UnitOfWork uow)
    {
        uow.commit();
    }

    /** Drops the unit of work and its changes. */
    public void rollbackUnitOfWork(UnitOfWork uow)
    {
        if (uow.isActive())
        {
            uow.release();
        }
    }

    /**
     * The scope of that name.
     */
    public Scope getScope(DatabaseSession session, String scopeName) throws ScopeNotFoundException
    {
        UnitOfWork uow = session.acquireUnitOfWork();
        try
        {
            return Scope.locate(uow, scopeName);
        }
        finally
        {
            uow.release();
        }
    }

    /** The stub with that OID, or null. */
    public WorkflowStub getWorkflowWithOID(BigDecimal oid)
    {
        return WorkflowFinder.findWorkflow(takeSession(), oid);
    }

    /**
     * Suspends the workflow: the engine delivers nothing more to it.
     */
    public void suspendWorkflowStub(WorkflowStub stub)
    {
        UnitOfWork uow = takeUnitOfWork();
        try
        {
            WorkflowStub clone = LocalWorkflowEngine.readFresh(uow, WorkflowStub.class, stub.getPrimaryKey());
            if (clone == null)
            {
                throw new IllegalArgumentException("No workflow stub with OID " + stub.getPrimaryKey());
            }
            clone.setSuspended(true);
            clone.setStatusMessage("Suspended by operator");
            uow.commit();
        }
        finally
        {
            rollbackUnitOfWork(uow);
        }
    }

    /** The stubs whose parent has the given OID, in OID order. */
    public Iterator getChildrenOfWorkflowWithOID(BigDecimal oid) throws WorkflowOperationsException
    {
        ReadAllQuery query = new ReadAllQuery(WorkflowStub.class);
        ExpressionBuilder builder = query.getExpressionBuilder();
        query.setSelectionCriteria(builder.get("parent").get("primaryKey").equal(oid));
        query.addAscendingOrdering("primaryKey");
        Vector children = (Vector) takeSession().executeQuery(query);
        return children.iterator();
    }
}
