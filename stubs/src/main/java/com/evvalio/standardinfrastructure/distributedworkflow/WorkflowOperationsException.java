/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsException,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

/**
 * Checked exception of the workflow operations (monitoring/administration) API; wraps its cause.
 */
public class WorkflowOperationsException extends Exception
{
    private static final long serialVersionUID = 1L;

    public WorkflowOperationsException(String message)
    {
        super(message);
    }

    public WorkflowOperationsException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
