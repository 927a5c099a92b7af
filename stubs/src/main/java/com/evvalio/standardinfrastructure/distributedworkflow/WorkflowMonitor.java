/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowMonitor,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * Read access to the workflow tree, for monitoring screens.
 */
public interface WorkflowMonitor
{
    /** The WorkflowStubs whose parent is the stub with the given OID. */
    Iterator getChildrenOfWorkflowWithOID(BigDecimal oid) throws WorkflowOperationsException;
}
