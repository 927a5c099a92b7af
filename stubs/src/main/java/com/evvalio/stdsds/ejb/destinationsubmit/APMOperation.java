/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.APMOperation,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

/**
 * SDS application-management operation, with its recovery operations.
 */
public class APMOperation extends Operation
{
    private static final long serialVersionUID = 1L;

    public String dllName;
    public String parentOperationId;
    public int sequence;
    public Operation[] recoveryOperations;
}
