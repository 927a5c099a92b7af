/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowMessage,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A message or event for a workflow, in the form in which it travels (for example as a JMS object
 * message through OperationsMessenger). Its stored form is a PersistentWorkflowMessage, whose OID
 * the message carries once it is stored (setMessageOID).
 */
public class WorkflowMessage implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final BigDecimal targetWorkflowOID;
    private final int kind;
    private final int eventId;
    private final Serializable data;
    private BigDecimal messageOID;

    /**
     * A plain message for the workflow whose stub has the given OID.
     */
    public WorkflowMessage(BigDecimal targetWorkflowOID)
    {
        this(targetWorkflowOID, PersistentWorkflowMessage.KIND_MESSAGE, 0, null);
    }

    /**
     * An event with its number and data for the workflow whose stub has the given OID.
     */
    public WorkflowMessage(BigDecimal targetWorkflowOID, int eventId, Serializable data)
    {
        this(targetWorkflowOID, PersistentWorkflowMessage.KIND_EVENT, eventId, data);
    }

    private WorkflowMessage(BigDecimal targetWorkflowOID, int kind, int eventId, Serializable data)
    {
        this.targetWorkflowOID = targetWorkflowOID;
        this.kind = kind;
        this.eventId = eventId;
        this.data = data;
    }

    /** PersistentWorkflowMessage.KIND_MESSAGE or KIND_EVENT. */
    public int getKind()
    {
        return this.kind;
    }

    private boolean isEvent()
    {
        return this.kind == PersistentWorkflowMessage.KIND_EVENT;
    }

    public int getEventId()
    {
        return this.eventId;
    }

    public Serializable getData()
    {
        return this.data;
    }

    public void setMessageOID(BigDecimal messageOID)
    {
        this.messageOID = messageOID;
    }

    public String toString()
    {
        return (isEvent() ? "WorkflowEvent " + this.eventId : "WorkflowMessage") + " for workflow "
                + this.targetWorkflowOID + " (message " + this.messageOID + ")";
    }
}
