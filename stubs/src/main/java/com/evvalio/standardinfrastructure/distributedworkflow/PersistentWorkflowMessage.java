/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.PersistentWorkflowMessage,
 * written from its callers in this project.
 *
 * Persistent fields (table PERSISTENT_WORKFLOW_MESSAGE; all direct-to-field, no relationships):
 *   BigDecimal primaryKey         PRIMARY_KEY (sequenced)
 *   String     serviceName        SERVICE_NAME         (service of the target stub)
 *   BigDecimal targetWorkflowOID  TARGET_WORKFLOW_OID  (OID of the target WorkflowStub; name fixed by the code's SQL)
 *   BigDecimal sourceWorkflowOID  SOURCE_WORKFLOW_OID  (the joining child's stub for a join, else the sender or null)
 *   int        kind               MESSAGE_KIND         (KIND_MESSAGE / KIND_EVENT / KIND_JOIN / KIND_TIMEOUT)
 *   int        eventId            EVENT_ID
 *   boolean    succeeded          SUCCEEDED            (outcome of the child, for a join)
 *   boolean    claimed            CLAIMED              (true while an engine works on the message)
 *   int        retryCount         RETRY_COUNT
 *   Timestamp  createdTime        CREATED_TIME
 *   Timestamp  dueTime            DUE_TIME             (not to be delivered before this time)
 *   byte[]     payload            PAYLOAD              (BLOB: the event data, Java-serialized; null for none)
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * A message, event, join or time-out waiting in the database for a workflow: the engine's work
 * queue. An engine claims a row before it delivers it and deletes it in the step that delivered it.
 */
public class PersistentWorkflowMessage
{
    public static final int KIND_MESSAGE = 0;
    public static final int KIND_EVENT = 1;
    public static final int KIND_JOIN = 2;
    public static final int KIND_TIMEOUT = 3;

    private BigDecimal primaryKey;
    private String serviceName;
    private BigDecimal targetWorkflowOID;
    private BigDecimal sourceWorkflowOID;
    private int kind;
    private int eventId;
    private boolean succeeded;
    private boolean claimed = false;
    private int retryCount = 0;
    private Timestamp createdTime;
    private Timestamp dueTime;
    private byte[] payload;

    /** For persistence. */
    public PersistentWorkflowMessage()
    {
    }

    PersistentWorkflowMessage(WorkflowStub target, int kind, int eventId, Object data)
    {
        this.serviceName = target.getServiceName();
        this.targetWorkflowOID = target.getPrimaryKey();
        this.kind = kind;
        this.eventId = eventId;
        this.payload = serialize(data);
        this.createdTime = new Timestamp(System.currentTimeMillis());
        this.dueTime = this.createdTime;
    }

    /**
     * The stored form of a message or event, addressed to the given stub. The caller registers
     * it with its UnitOfWork.
     */
    public static PersistentWorkflowMessage createPersistentMessage(WorkflowMessage message, WorkflowStub target)
    {
        return new PersistentWorkflowMessage(target, message.getKind(), message.getEventId(), message.getData());
    }

    public BigDecimal getPrimaryKey()
    {
        return this.primaryKey;
    }

    public BigDecimal getTargetWorkflowOID()
    {
        return this.targetWorkflowOID;
    }

    public BigDecimal getSourceWorkflowOID()
    {
        return this.sourceWorkflowOID;
    }

    void setSourceWorkflowOID(BigDecimal sourceWorkflowOID)
    {
        this.sourceWorkflowOID = sourceWorkflowOID;
    }

    public int getKind()
    {
        return this.kind;
    }

    public int getEventId()
    {
        return this.eventId;
    }

    public boolean isSucceeded()
    {
        return this.succeeded;
    }

    void setSucceeded(boolean succeeded)
    {
        this.succeeded = succeeded;
    }

    void setClaimed(boolean claimed)
    {
        this.claimed = claimed;
    }

    public int getRetryCount()
    {
        return this.retryCount;
    }

    void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    void setDueTime(Timestamp dueTime)
    {
        this.dueTime = dueTime;
    }

    /** The event data, read back from its serialized form (null when there is none). */
    public Serializable getData()
    {
        if (this.payload == null)
        {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(this.payload)))
        {
            return (Serializable) in.readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            throw new IllegalStateException("Cannot read the data of workflow message " + this.primaryKey, e);
        }
    }

    private static byte[] serialize(Object data)
    {
        if (data == null)
        {
            return null;
        }
        if (!(data instanceof Serializable))
        {
            throw new IllegalArgumentException("Workflow event data is not serializable: " + data.getClass().getName());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(data);
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Cannot serialize workflow event data " + data.getClass().getName(), e);
        }
        return bytes.toByteArray();
    }

    public String toString()
    {
        String[] names = { "message", "event " + this.eventId, "join from " + this.sourceWorkflowOID, "time-out" };
        return "PersistentWorkflowMessage " + this.primaryKey + " (" + names[this.kind] + " for workflow "
                + this.targetWorkflowOID + ")";
    }
}
