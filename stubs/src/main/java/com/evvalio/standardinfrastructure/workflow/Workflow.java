/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.workflow.Workflow,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.workflow;

import java.math.BigDecimal;

/**
 * A workflow of the (legacy) workflow engine: a persistent state machine that the engine moves on
 * one state at a time. The methods are the ones that the project's workflows
 * (ConsignmentStateMachine, BaseRequestWorkflow) implement.
 */
public interface Workflow
{
    /** The workflow's own primary key (its OID in the database). */
    BigDecimal getPrimaryKey();

    /** True once the workflow has reached a final state. */
    boolean isComplete();

    /** True while the workflow waits for an event instead of moving on by itself. */
    boolean awaitingEvent();

    /** Runs the current state and moves to the next one. */
    void moveToNextState() throws WorkflowException;

    /** The resource names (EJB/JNDI) that the next step needs. */
    String[] getRequiredResources();

    /** Scheduling priority; the project uses 100. */
    long getPriority();

    /** Hands an engine event (with its context object) to the workflow. */
    void processEvent(int eventId, Object context);

    /** The parent workflow, null for a top-level workflow. */
    Workflow getParentWorkflow() throws WorkflowException;

    void setParentWorkflow(Workflow parent) throws WorkflowException;
}
