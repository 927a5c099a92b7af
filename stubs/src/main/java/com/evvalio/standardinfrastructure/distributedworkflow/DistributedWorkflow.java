/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A workflow of the distributed workflow engine: a persistent object that the engine calls back
 * for each message, event, child join and time-out addressed to its WorkflowStub. Every call runs
 * inside the step's UnitOfWork (WorkflowServices.getUnitOfWork()) and answers a WorkflowReturn
 * that tells the engine how to go on. The methods are the ones that the project's workflows
 * implement (consignments, request workflows, DataGatheringEngine, DataFunctionInvocation).
 */
public interface DistributedWorkflow
{
    /** A message: the workflow should do its next piece of work. */
    WorkflowReturn workflowMessage(WorkflowData workflow);

    /** An event with its number and (serializable) data, sent by another workflow or the outside. */
    WorkflowReturn workflowEvent(WorkflowData workflow, int eventNumber, Serializable data);

    /** The workflow listened for longer than the time-out it asked for. */
    WorkflowReturn workflowTimedOut(WorkflowData workflow);

    /** A forked child has finished (succeeded or failed); readOnlyChildData is the child's stub. */
    WorkflowReturn workflowJoin(WorkflowData workflow, boolean succeeded, WorkflowData readOnlyChildData);

    /** The workflow said it was fully forked and every forked child has now joined. */
    WorkflowReturn workflowFullyJoined(WorkflowData workflow);

    /** Tells the workflow the OID of the stub that the engine created for it. */
    void setWorkflowStubOID(BigDecimal stubOID);

    /** Text that identifies the workflow (and its parents) in log lines. */
    String getLoggingContext(WorkflowData workflow);
}
