/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsAdapter,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Base of the adapters that show a workflow (through its stub) on the operations screens.
 */
public abstract class WorkflowOperationsAdapter
{
    /** The stub of the adapted workflow. */
    protected WorkflowStub stub;

    protected WorkflowOperationsAdapter(WorkflowStub stub)
    {
        this.stub = stub;
    }

    /** Time of the workflow's last step (the stub's LAST_TXN_TIME). */
    public Timestamp getLastStateTransitionTime()
    {
        return this.stub.getLastTxnTime();
    }

    /** The engine state of the workflow, as WorkflowStub.getState() answers it. */
    public int getWorkflowState()
    {
        return this.stub.getState();
    }

    public BigDecimal getWorkflowStubOID()
    {
        return this.stub.getPrimaryKey();
    }
}
