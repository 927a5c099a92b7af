/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.utilities.ParkWorkflowException,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.utilities;

/**
 * Thrown (by a data source during data gathering) to ask that the workflow be parked instead of
 * failed. Unchecked: DataGatheringEngine.workflowMessage catches it around calls that do not
 * declare it and rethrows it without declaring it.
 */
public class ParkWorkflowException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
}
