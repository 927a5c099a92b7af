/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.workflow.Workflow,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.workflow;

import java.math.BigDecimal;

/**
 * A workflow of the (legacy) workflow engine: a persistent state machine that the engine moves on
 * one state at a time. The methods are the ones that the engine stand-in and the finders call on
 * the project's workflows (ConsignmentStateMachine, BaseRequestWorkflow).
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
}
