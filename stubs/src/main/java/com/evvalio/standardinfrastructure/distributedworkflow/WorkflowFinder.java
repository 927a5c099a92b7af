/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowFinder,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.math.BigDecimal;

import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.Session;

/**
 * Finds a workflow's stub by the stub's OID.
 */
public final class WorkflowFinder
{
    private WorkflowFinder()
    {
    }

    /**
     * The stub with the given OID read through the given session (a UnitOfWork inside a workflow
     * step), or null when the OID is null or no such stub exists. The stub remembers the session,
     * so that its getWorkflow() reads the workflow through the same session.
     */
    public static WorkflowStub findWorkflow(Session session, BigDecimal oid)
    {
        if (oid == null)
        {
            return null;
        }
        ReadObjectQuery query = new ReadObjectQuery(WorkflowStub.class);
        query.setSelectionId(oid);
        WorkflowStub stub = (WorkflowStub) session.executeQuery(query);
        if (stub != null)
        {
            stub.attach(session);
        }
        return stub;
    }
}
