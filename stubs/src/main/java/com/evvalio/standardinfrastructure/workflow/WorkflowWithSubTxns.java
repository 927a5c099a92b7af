/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.workflow.WorkflowWithSubTxns,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.workflow;

/**
 * A workflow whose state changes are split into sub-transactions (batches), such as a consignment
 * that creates its requests a batch at a time.
 */
public interface WorkflowWithSubTxns extends Workflow
{
    /** True when the next state change runs as a series of sub-transactions. */
    boolean subTxnsInNextStateChange();

    /**
     * Runs one sub-transaction. The prior workflow is the instance that ran the previous
     * sub-transaction (null for the first); the answer is true when the batch is complete.
     */
    boolean processSubTxn(WorkflowWithSubTxns priorWorkflow) throws WorkflowException;
}
