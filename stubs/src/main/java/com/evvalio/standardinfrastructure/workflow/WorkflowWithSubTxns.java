/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.workflow.WorkflowWithSubTxns,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.workflow;

/**
 * A workflow whose state changes are split into sub-transactions (batches), such as a consignment
 * that creates its requests a batch at a time. The engine stand-in runs such a workflow through
 * DistributedWorkflow.workflowMessage; this interface only marks it.
 */
public interface WorkflowWithSubTxns extends Workflow
{
}
