/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub,
 * written from its callers in this project.
 *
 * Persistent fields (table WORKFLOW_STUBS):
 *   BigDecimal   primaryKey           PRIMARY_KEY (sequenced)
 *   String       serviceName          SERVICE_NAME       (name fixed by the code's SQL)
 *   String       workflowType         WORKFLOW_TYPE      (simple class name of the workflow, e.g. "IssuerConsignment";
 *                                                        name and content fixed by the code's queries)
 *   String       workflowClassName    WORKFLOW_CLASS     (fully qualified class name of the workflow)
 *   BigDecimal   workflowOID          WORKFLOW_OID       (primary key of the workflow object)
 *   Timestamp    lastTxnTime          LAST_TXN_TIME      (name fixed by the code's queries)
 *   Timestamp    createdTime          CREATED_TIME
 *   WorkflowStub parent               PARENT_OID         (one-to-one to WorkflowStub, plain reference, no indirection;
 *                                                        queried as "parent" and "parent.primaryKey")
 *   String       correlationID        CORRELATION_ID
 *   int          parked               PARKED             (0/1; an int because ReportQuery sums it)
 *   int          suspended            SUSPENDED          (0/1; an int because ReportQuery sums it)
 *   boolean      timingOut            TIMING_OUT
 *   boolean      listening            LISTENING
 *   boolean      fullyForked          FULLY_FORKED
 *   boolean      complete             COMPLETE
 *   boolean      succeeded            SUCCEEDED          (outcome once complete)
 *   int          forkedChildrenCount  FORKED_CHILDREN
 *   int          joinedChildrenCount  JOINED_CHILDREN
 *   Timestamp    timeoutTime          TIMEOUT_TIME       (end of the current listening period, or null)
 *   String       statusMessage        STATUS_MESSAGE     (VARCHAR 2000: reason of the last failure, park or suspension)
 * Transient (not mapped): workflow, session.
 * The descriptor's event manager calls postBuild/postClone/postRefresh (selectors of the same
 * names), which remember the session that read the stub; getWorkflow() then reads through that session.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.math.BigDecimal;
import java.sql.Timestamp;

import org.eclipse.persistence.descriptors.DescriptorEvent;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * The engine's record of one workflow instance: which workflow object it runs (class and OID),
 * the service it belongs to, its parent, its fork/join counts and its flags (parked, suspended,
 * listening, timing out, fully forked, complete). It is a row of WORKFLOW_STUBS in the same
 * database as the workflows.
 */
public class WorkflowStub implements WorkflowData
{
    /** States answered by getState(). */
    private static final int STATE_ACTIVE = 0;
    private static final int STATE_LISTENING = 1;
    private static final int STATE_FORKED = 2;
    private static final int STATE_PARKED = 3;
    private static final int STATE_SUSPENDED = 4;
    private static final int STATE_TIMING_OUT = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_FAILED = 7;

    private static final int MAX_STATUS_LENGTH = 2000;

    private BigDecimal primaryKey;
    private String serviceName;
    private String workflowType;
    private String workflowClassName;
    private BigDecimal workflowOID;
    private Timestamp lastTxnTime;
    private Timestamp createdTime;
    private WorkflowStub parent;
    private String correlationID;
    private int parked = 0;
    private int suspended = 0;
    private boolean timingOut = false;
    private boolean listening = false;
    private boolean fullyForked = false;
    private boolean complete = false;
    private boolean succeeded = false;
    private int forkedChildrenCount = 0;
    private int joinedChildrenCount = 0;
    private Timestamp timeoutTime;
    private String statusMessage;

    /** The workflow object, once read. */
    private transient Object workflow;
    /** The session (or UnitOfWork) that read this stub, when known. */
    private transient Session session;

    /** For persistence. */
    public WorkflowStub()
    {
    }

    WorkflowStub(String serviceName, Object workflow, BigDecimal workflowOID, WorkflowStub parent, String correlationID)
    {
        this.serviceName = serviceName;
        this.workflow = workflow;
        this.workflowClassName = workflow.getClass().getName();
        this.workflowType = workflow.getClass().getSimpleName();
        this.workflowOID = workflowOID;
        this.parent = parent;
        this.correlationID = correlationID;
        this.createdTime = new Timestamp(System.currentTimeMillis());
        this.lastTxnTime = this.createdTime;
    }

    // ----------------------------------------------------------------------------------------
    // WorkflowData

    public BigDecimal getPrimaryKey()
    {
        return this.primaryKey;
    }

    public String getCorrelationID()
    {
        return this.correlationID;
    }

    /**
     * The workflow object, read by its class and OID through the session that read this stub
     * (inside a workflow step: the step's UnitOfWork), or else through WorkflowServices.
     */
    public Object getWorkflow()
    {
        if (this.workflow == null && this.workflowOID != null)
        {
            Session reader = this.session;
            if (reader == null || (reader instanceof UnitOfWork && !((UnitOfWork) reader).isActive()))
            {
                reader = WorkflowServices.getReadSession();
            }
            ReadObjectQuery query = new ReadObjectQuery(workflowClass());
            query.setSelectionId(this.workflowOID);
            this.workflow = reader.executeQuery(query);
        }
        return this.workflow;
    }

    public WorkflowData getReadOnlyParentData()
    {
        if (this.parent != null && this.parent.session == null)
        {
            this.parent.session = this.session;
        }
        return this.parent;
    }

    public String getLoggingContext()
    {
        Object wf = getWorkflow();
        if (wf instanceof DistributedWorkflow)
        {
            return ((DistributedWorkflow) wf).getLoggingContext(this);
        }
        return this.workflowType + "[" + this.primaryKey + "]";
    }

    public int getForkedChildrenCount()
    {
        return this.forkedChildrenCount;
    }

    public int getJoinedChildrenCount()
    {
        return this.joinedChildrenCount;
    }

    public boolean isFullyForked()
    {
        return this.fullyForked;
    }

    public void forkChild(Object child)
    {
        LocalWorkflowEngine.forkChild(stepUnitOfWork(), this, child);
    }

    public void sendEvent(BigDecimal targetWorkflowOID, int eventId, Object data)
    {
        LocalWorkflowEngine.postEvent(stepUnitOfWork(), targetWorkflowOID, eventId, data, this.primaryKey);
    }

    // ----------------------------------------------------------------------------------------
    // state

    /** True when every forked child has joined. */
    public boolean allChildrenJoined()
    {
        return this.joinedChildrenCount >= this.forkedChildrenCount;
    }

    public String getServiceName()
    {
        return this.serviceName;
    }

    /** Time of the last step that changed this workflow. */
    public Timestamp getLastTxnTime()
    {
        return this.lastTxnTime;
    }

    /** True while the workflow can run: not complete, parked, suspended or timing out. */
    public boolean isActive()
    {
        return !this.complete && this.parked == 0 && this.suspended == 0 && !this.timingOut;
    }

    public boolean isComplete()
    {
        return this.complete;
    }

    public boolean isParked()
    {
        return this.parked != 0;
    }

    public boolean isSuspended()
    {
        return this.suspended != 0;
    }

    public boolean isTimingOut()
    {
        return this.timingOut;
    }

    public boolean isListening()
    {
        return this.listening;
    }

    public Timestamp getTimeoutTime()
    {
        return this.timeoutTime;
    }

    public String getStatusMessage()
    {
        return this.statusMessage;
    }

    /** One of the STATE_ constants, in the order complete, suspended, parked, timing out, forked, listening. */
    public int getState()
    {
        if (this.complete)
        {
            return this.succeeded ? STATE_COMPLETED : STATE_FAILED;
        }
        if (isSuspended())
        {
            return STATE_SUSPENDED;
        }
        if (isParked())
        {
            return STATE_PARKED;
        }
        if (this.timingOut)
        {
            return STATE_TIMING_OUT;
        }
        if (this.fullyForked || this.forkedChildrenCount > this.joinedChildrenCount)
        {
            return STATE_FORKED;
        }
        if (this.listening)
        {
            return STATE_LISTENING;
        }
        return STATE_ACTIVE;
    }

    // ----------------------------------------------------------------------------------------
    // engine side

    void setSuspended(boolean suspended)
    {
        this.suspended = suspended ? 1 : 0;
    }

    void setParked(boolean parked)
    {
        this.parked = parked ? 1 : 0;
    }

    void setTimingOut(boolean timingOut)
    {
        this.timingOut = timingOut;
    }

    void setListening(boolean listening, Timestamp timeoutTime)
    {
        this.listening = listening;
        this.timeoutTime = listening ? timeoutTime : null;
    }

    void setFullyForked(boolean fullyForked)
    {
        this.fullyForked = fullyForked;
    }

    void setComplete(boolean succeeded)
    {
        this.complete = true;
        this.succeeded = succeeded;
        this.listening = false;
        this.timingOut = false;
        this.fullyForked = false;
        this.timeoutTime = null;
    }

    void childForked()
    {
        this.forkedChildrenCount++;
    }

    void childJoined()
    {
        this.joinedChildrenCount++;
    }

    void touch()
    {
        this.lastTxnTime = new Timestamp(System.currentTimeMillis());
    }

    void setStatusMessage(String statusMessage)
    {
        if (statusMessage != null && statusMessage.length() > MAX_STATUS_LENGTH)
        {
            statusMessage = statusMessage.substring(0, MAX_STATUS_LENGTH);
        }
        this.statusMessage = statusMessage;
    }

    WorkflowStub getParent()
    {
        return this.parent;
    }

    /** Remembers the session that read this stub (and forgets a workflow read elsewhere). */
    void attach(Session session)
    {
        if (this.session != session)
        {
            this.session = session;
            this.workflow = null;
        }
    }

    void setWorkflow(Object workflow)
    {
        this.workflow = workflow;
    }

    Session getSession()
    {
        return this.session;
    }

    private Class workflowClass()
    {
        try
        {
            return Class.forName(this.workflowClassName, true, WorkflowStub.class.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException("Workflow class of stub " + this.primaryKey + " not found: "
                    + this.workflowClassName, e);
        }
    }

    /** The UnitOfWork of the step that this stub takes part in. */
    private UnitOfWork stepUnitOfWork()
    {
        if (this.session instanceof UnitOfWork && ((UnitOfWork) this.session).isActive())
        {
            return (UnitOfWork) this.session;
        }
        return WorkflowServices.getUnitOfWork();
    }

    // ----------------------------------------------------------------------------------------
    // descriptor event selectors

    public void postBuild(DescriptorEvent event)
    {
        attach(event.getSession());
    }

    public void postClone(DescriptorEvent event)
    {
        attach(event.getSession());
    }

    public void postRefresh(DescriptorEvent event)
    {
        attach(event.getSession());
    }

    public String toString()
    {
        return "WorkflowStub " + this.primaryKey + " (" + this.workflowType + " " + this.workflowOID + ", service "
                + this.serviceName + ")";
    }
}
