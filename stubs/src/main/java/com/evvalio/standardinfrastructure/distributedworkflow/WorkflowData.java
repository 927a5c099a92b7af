/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.math.BigDecimal;

/**
 * The engine's data about one workflow instance, as a workflow sees it during a step (it is
 * implemented by WorkflowStub).
 */
public interface WorkflowData
{
    /** The stub's OID. */
    BigDecimal getPrimaryKey();

    /** The correlation id given when the top-level workflow was started (inherited by children). */
    String getCorrelationID();

    /** The workflow object itself. */
    Object getWorkflow();

    /** The parent workflow's data, or null for a top-level workflow. */
    WorkflowData getReadOnlyParentData();

    /** Text that identifies the workflow in log lines. */
    String getLoggingContext();

    int getForkedChildrenCount();

    int getJoinedChildrenCount();

    /** True after the workflow said it has forked all of its children. */
    boolean isFullyForked();

    /**
     * Starts the given object (a workflow) as a child of this workflow. The child is stored with
     * the current step and gets its first message when the step commits; it joins this workflow
     * when it completes or fails.
     */
    void forkChild(Object child);

    /** Sends an event with its data to the workflow whose stub has the given OID. */
    void sendEvent(BigDecimal targetWorkflowOID, int eventId, Object data);
}
