/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.DeleteOperation,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

/**
 * SDS operation that deletes an application, with the commands to run before.
 */
public class DeleteOperation extends Operation
{
    private static final long serialVersionUID = 1L;

    public CommandOperation[] preDeleteOperations;
}
