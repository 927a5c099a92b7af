/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.workflow.WorkflowException,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.workflow;

/**
 * Checked exception of the workflow engines: a workflow step could not be carried out.
 */
public class WorkflowException extends Exception
{
    private static final long serialVersionUID = 1L;

    public WorkflowException(String message)
    {
        super(message);
    }

    public WorkflowException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
