/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.workflow.WorkflowResourceNames,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.workflow;

/**
 * Constants interface of the resource names that workflows ask for in getRequiredResources().
 * The project's ResourceNames extends it with its own names; no member of it is used.
 */
public interface WorkflowResourceNames
{
}
