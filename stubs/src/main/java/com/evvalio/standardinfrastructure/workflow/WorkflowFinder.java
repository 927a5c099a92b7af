/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.workflow.WorkflowFinder,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.workflow;

/**
 * Finder plug-in of the workflow engine: lets the engine reload one workflow by its key, and the
 * unfinished workflows it owns after a restart. The project's seven *Finder classes implement it;
 * the engine stand-in reads workflows through their WorkflowStub instead and calls neither method.
 */
public interface WorkflowFinder
{
    /** The workflow whose primary key is the given key (in text form). */
    Workflow findInstance(String key) throws WorkflowException;

    /** The workflows of this finder's kind that are not yet complete and belong to this engine. */
    Workflow[] findPendingWorkflows() throws WorkflowException;
}
