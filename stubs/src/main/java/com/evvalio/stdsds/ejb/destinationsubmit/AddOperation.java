/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.AddOperation,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

/**
 * SDS operation that adds (loads and installs) an application, with its personalisation commands.
 */
public class AddOperation extends Operation
{
    private static final long serialVersionUID = 1L;

    public Operation[] persoOperations;
}
