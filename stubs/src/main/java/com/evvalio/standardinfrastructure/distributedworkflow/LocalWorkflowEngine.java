/*
 * Part of the replacement for the outside package com.evvalio.standardinfrastructure.distributedworkflow:
 * a plain in-process stand-in for the host's distributed workflow engine, written from what the project's
 * workflows expect of it (it is not a rebuild of a distributed engine).
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.utilities.ParkWorkflowException;
import com.evvalio.standardinfrastructure.workflow.Workflow;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.queries.ReportQueryResult;
import org.eclipse.persistence.queries.UpdateAllQuery;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.eclipse.persistence.sessions.server.Server;

/**
 * Runs the workflows of one service in this process, from the work queue in the database
 * (PersistentWorkflowMessage rows, addressed to WorkflowStub rows).
 *
 * <p>Each step claims one due message, then, inside the thread's UnitOfWork (the one that
 * WorkflowServices.getUnitOfWork() answers), reads the target stub and its workflow, delivers the
 * message (workflowMessage, workflowEvent, workflowJoin or workflowTimedOut), acts on the
 * WorkflowReturn, deletes the message and commits. What a return does:</p>
 * <ul>
 * <li>Succeeded: the workflow goes on: it gets a new message (at most one waits at a time);</li>
 * <li>Completed / Failed: the stub is complete; a child joins its parent (a join message);</li>
 * <li>Forked: the workflow waits for its children and gets a message when all have joined;</li>
 * <li>FullyForked: the stub is fully forked; when all children have joined, workflowFullyJoined is
 * called in the same step;</li>
 * <li>Listening(n): the workflow waits for events; after n minutes (n &gt; 0) it gets a time-out;</li>
 * <li>Retrying(n): the step is rolled back and the message is tried again after n seconds;</li>
 * <li>Null: nothing changes.</li>
 * </ul>
 * <p>Children forked during a step (WorkflowData.forkChild) get their stub and first message in
 * the same step. A ParkWorkflowException parks the workflow; an exception rolls the step back and
 * the message is tried again a few times, then the workflow is suspended. Messages of parked and
 * suspended workflows stay in the database undelivered (nothing in this project resumes a workflow).</p>
 *
 * <p>While a message is delivered, the workflow's logging context (getLoggingContext) is on the
 * log4j NDC, so that the workflow's log lines can show it (layout pattern %x).</p>
 *
 * <p>Typical use by the code that starts a service: create the workflow in the thread's unit of
 * work (for example IssuerConsignment.create), call {@link #start(Object, String)}, then
 * {@link #run()}.</p>
 */
public class LocalWorkflowEngine
{
    private static final Logger logger = Logger.getLogger(LocalWorkflowEngine.class);

    /** Failed deliveries (exceptions) of one message before its workflow is suspended. */
    private static final int MAX_ATTEMPTS = Integer.getInteger("WorkflowEngine.maxAttempts", 5).intValue();

    /** Retrying returns for one message before its workflow is suspended. */
    private static final int MAX_RETRIES = Integer.getInteger("WorkflowEngine.maxRetries", 100).intValue();

    /** Most messages that an inline child may take before it is failed. */
    private static final int MAX_INLINE_STEPS = 100000;

    private final String serviceName;
    private final AffinaTOPLinkSessionManager sessionManager;
    private Session writer;

    /**
     * An engine for the workflows of the given service, on the session manager of bean
     * "sessionManager_pma".
     */
    public LocalWorkflowEngine(String serviceName)
    {
        this(serviceName, WorkflowServices.getSessionManager());
    }

    private LocalWorkflowEngine(String serviceName, AffinaTOPLinkSessionManager sessionManager)
    {
        this.serviceName = serviceName;
        this.sessionManager = sessionManager;
    }

    /**
     * Runs the workflows of one service as a program:
     * {@code LocalWorkflowEngine <serviceName> [pollSeconds]}. Without pollSeconds it delivers
     * messages until none is left and ends; with it, it looks for new messages (workflows started
     * by other programs, time-outs that became due) every pollSeconds until it is stopped.
     */
    public static void main(String[] args) throws InterruptedException
    {
        if (args.length < 1)
        {
            System.err.println("usage: LocalWorkflowEngine <serviceName> [pollSeconds]");
            System.exit(1);
        }
        LocalWorkflowEngine engine = new LocalWorkflowEngine(args[0]);
        long pollSeconds = args.length > 1 ? Long.parseLong(args[1]) : 0;
        do
        {
            int delivered = engine.run();
            if (delivered > 0)
            {
                logger.info("Service " + engine.getServiceName() + ": " + delivered + " messages delivered");
            }
            if (pollSeconds > 0)
            {
                Thread.sleep(pollSeconds * 1000L);
            }
        }
        while (pollSeconds > 0);
    }

    public String getServiceName()
    {
        return this.serviceName;
    }

    // ============================================================================================
    // starting workflows

    /**
     * Starts a top-level workflow of this service: the workflow (registered with the thread's unit
     * of work, or registered now when it is not) gets its stub and first message, and the thread's
     * unit of work is committed and released. Answers the stub.
     */
    public WorkflowStub start(Object workflow, String correlationID)
    {
        UnitOfWork uow = this.sessionManager.getUnitOfWork();
        try
        {
            WorkflowStub stub = startWorkflow(uow, this.serviceName, workflow, correlationID);
            uow.commit();
            return stub;
        }
        finally
        {
            this.sessionManager.release();
        }
    }

    /**
     * Creates the stub and first message of a top-level workflow in the given unit of work (which
     * the caller commits). Answers the stub.
     */
    private static WorkflowStub startWorkflow(UnitOfWork uow, String serviceName, Object workflow, String correlationID)
    {
        WorkflowStub stub = createStub(uow, serviceName, workflow, null, correlationID);
        post(uow, stub, PersistentWorkflowMessage.KIND_MESSAGE, 0, null, null);
        Message.event("Workflow started: " + stub);
        return stub;
    }

    // ============================================================================================
    // running

    /**
     * Delivers messages until none is left that can be delivered (messages of parked or suspended
     * workflows and time-outs not yet due stay). Answers the number of messages delivered.
     */
    public int run()
    {
        int delivered = 0;
        while (true)
        {
            if (processNext())
            {
                delivered++;
                continue;
            }
            Timestamp next = nextRetryTime();
            if (next == null)
            {
                return delivered;
            }
            long wait = next.getTime() - System.currentTimeMillis();
            if (wait > 0)
            {
                try
                {
                    Thread.sleep(Math.min(wait, 60000L));
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    return delivered;
                }
            }
        }
    }

    /**
     * Delivers the next due message, if there is one. Answers false when none is due.
     */
    private boolean processNext()
    {
        BigDecimal messageOID = nextDueMessage();
        if (messageOID == null)
        {
            return false;
        }
        if (claim(messageOID))
        {
            deliver(messageOID);
        }
        return true;
    }

    // ============================================================================================
    // one step

    /** Raised inside a step to roll it back and try its message again. */
    private static final class RetryStep extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        final WorkflowReturn workflowReturn;

        RetryStep(WorkflowReturn workflowReturn)
        {
            super(workflowReturn.toString());
            this.workflowReturn = workflowReturn;
        }
    }

    /** What one step has done so far. */
    private static final class Step
    {
        final UnitOfWork uow;
        final WorkflowStub stub;
        final DistributedWorkflow workflow;
        boolean messagePosted = false;

        Step(UnitOfWork uow, WorkflowStub stub, DistributedWorkflow workflow)
        {
            this.uow = uow;
            this.stub = stub;
            this.workflow = workflow;
        }
    }

    private void deliver(BigDecimal messageOID)
    {
        this.sessionManager.release();
        UnitOfWork uow = this.sessionManager.getUnitOfWork();
        try
        {
            PersistentWorkflowMessage message = readFresh(uow, PersistentWorkflowMessage.class, messageOID);
            if (message == null)
            {
                return;
            }
            WorkflowStub stub = readFresh(uow, WorkflowStub.class, message.getTargetWorkflowOID());
            if (stub == null || stub.isComplete())
            {
                logger.info("Dropping " + message + ": its workflow is " + (stub == null ? "gone" : "complete"));
                uow.deleteObject(message);
                uow.commit();
                return;
            }
            if (stub.isParked() || stub.isSuspended())
            {
                // held since the message was chosen: it stays undelivered
                message.setClaimed(false);
                uow.commit();
                return;
            }
            stub.attach(uow);
            Object workflow = stub.getWorkflow();
            if (!(workflow instanceof DistributedWorkflow))
            {
                throw new IllegalStateException("Workflow of " + stub + " is "
                        + (workflow == null ? "missing" : "not a DistributedWorkflow: " + workflow.getClass().getName()));
            }
            Step step = new Step(uow, stub, (DistributedWorkflow) workflow);
            NDC.push(loggingContext(stub));
            try
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Delivering " + message);
                }
                dispatch(step, message);
            }
            finally
            {
                NDC.pop();
            }
            if (!uow.isActive())
            {
                throw new IllegalStateException("The unit of work of the step for " + stub
                        + " was committed or released by the workflow itself");
            }
            uow.deleteObject(message);
            stub.touch();
            uow.commit();
        }
        catch (RetryStep retry)
        {
            this.sessionManager.release();
            afterRetry(messageOID, retry.workflowReturn);
        }
        catch (RuntimeException | LinkageError | AssertionError e)
        {
            this.sessionManager.release();
            afterFailure(messageOID, e);
        }
        finally
        {
            this.sessionManager.release();
        }
    }

    private static void dispatch(Step step, PersistentWorkflowMessage message)
    {
        WorkflowStub stub = step.stub;
        DistributedWorkflow workflow = step.workflow;
        WorkflowReturn result;
        switch (message.getKind())
        {
            case PersistentWorkflowMessage.KIND_MESSAGE:
                result = workflow.workflowMessage(stub);
                break;
            case PersistentWorkflowMessage.KIND_EVENT:
                result = workflow.workflowEvent(stub, message.getEventId(), message.getData());
                break;
            case PersistentWorkflowMessage.KIND_JOIN:
                stub.childJoined();
                WorkflowStub child = WorkflowFinder.findWorkflow(step.uow, message.getSourceWorkflowOID());
                result = workflow.workflowJoin(stub, message.isSucceeded(), child);
                break;
            case PersistentWorkflowMessage.KIND_TIMEOUT:
                if (!stub.isListening() || stub.getTimeoutTime() == null
                        || stub.getTimeoutTime().getTime() > System.currentTimeMillis())
                {
                    // an old time-out: the workflow stopped listening or listens again since
                    return;
                }
                stub.setTimingOut(true);
                result = workflow.workflowTimedOut(stub);
                stub.setTimingOut(false);
                break;
            default:
                throw new IllegalStateException("Unknown kind of workflow message: " + message);
        }
        act(step, result);
        if (!stub.isComplete() && stub.isFullyForked() && stub.allChildrenJoined())
        {
            stub.setFullyForked(false);
            act(step, workflow.workflowFullyJoined(stub));
        }
    }

    private static void act(Step step, WorkflowReturn result)
    {
        WorkflowStub stub = step.stub;
        if (result == null)
        {
            result = WorkflowReturn.createNull("no return");
        }
        if (logger.isDebugEnabled())
        {
            logger.debug(stub + " returned " + result);
        }
        switch (result.getKind())
        {
            case WorkflowReturn.SUCCEEDED:
                stub.setListening(false, null);
                postNextMessage(step);
                break;
            case WorkflowReturn.COMPLETED:
                finish(step.uow, stub, true, result);
                break;
            case WorkflowReturn.FAILED:
                finish(step.uow, stub, false, result);
                break;
            case WorkflowReturn.FORKED:
                stub.setListening(false, null);
                if (stub.allChildrenJoined() && !stub.isFullyForked())
                {
                    postNextMessage(step);
                }
                break;
            case WorkflowReturn.FULLY_FORKED:
                stub.setListening(false, null);
                stub.setFullyForked(true);
                break;
            case WorkflowReturn.LISTENING:
                Timestamp deadline = null;
                if (result.getValue() > 0)
                {
                    deadline = new Timestamp(System.currentTimeMillis() + result.getValue() * 60000L);
                    PersistentWorkflowMessage timeout = post(step.uow, stub, PersistentWorkflowMessage.KIND_TIMEOUT, 0,
                            null, null);
                    timeout.setDueTime(deadline);
                }
                stub.setListening(true, deadline);
                break;
            case WorkflowReturn.RETRYING:
                throw new RetryStep(result);
            default:
                // NULL: nothing changes
                break;
        }
    }

    /** Marks the stub complete and lets its parent know. */
    private static void finish(UnitOfWork uow, WorkflowStub stub, boolean succeeded, WorkflowReturn result)
    {
        stub.setComplete(succeeded);
        stub.setStatusMessage(result.getReason());
        if (succeeded)
        {
            Message.event("Workflow completed: " + stub);
        }
        else
        {
            if (result.getDetail() != null)
            {
                Message.error("Workflow failed: " + stub + ": " + result, result.getDetail());
            }
            else
            {
                Message.error("Workflow failed: " + stub + ": " + result);
            }
        }
        WorkflowStub parent = stub.getParent();
        if (parent != null)
        {
            PersistentWorkflowMessage join = post(uow, parent, PersistentWorkflowMessage.KIND_JOIN, 0, null,
                    stub.getPrimaryKey());
            join.setSucceeded(succeeded);
        }
    }

    /** Posts a message to the step's workflow, unless one waits already. */
    private static void postNextMessage(Step step)
    {
        if (step.messagePosted)
        {
            return;
        }
        step.messagePosted = true;
        ExpressionBuilder builder = new ExpressionBuilder();
        Expression waiting = builder.get("targetWorkflowOID").equal(step.stub.getPrimaryKey())
                .and(builder.get("kind").equal(PersistentWorkflowMessage.KIND_MESSAGE))
                .and(builder.get("claimed").equal(false));
        ReadAllQuery query = new ReadAllQuery(PersistentWorkflowMessage.class, waiting);
        query.setMaxRows(1);
        if (((Vector) step.uow.executeQuery(query)).isEmpty())
        {
            post(step.uow, step.stub, PersistentWorkflowMessage.KIND_MESSAGE, 0, null, null);
        }
    }

    private void afterRetry(BigDecimal messageOID, WorkflowReturn result)
    {
        UnitOfWork uow = this.sessionManager.getUnitOfWork();
        try
        {
            PersistentWorkflowMessage message = readFresh(uow, PersistentWorkflowMessage.class, messageOID);
            if (message == null)
            {
                return;
            }
            message.setClaimed(false);
            message.setRetryCount(message.getRetryCount() + 1);
            message.setDueTime(new Timestamp(System.currentTimeMillis() + Math.max(0, result.getValue()) * 1000L));
            WorkflowStub stub = readFresh(uow, WorkflowStub.class, message.getTargetWorkflowOID());
            logger.info("Retrying " + message + ": " + result);
            if (stub != null && message.getRetryCount() >= MAX_RETRIES)
            {
                suspend(stub, "Suspended after " + message.getRetryCount() + " retries: " + result);
            }
            uow.commit();
        }
        finally
        {
            this.sessionManager.release();
        }
    }

    private void afterFailure(BigDecimal messageOID, Throwable failure)
    {
        UnitOfWork uow = this.sessionManager.getUnitOfWork();
        try
        {
            PersistentWorkflowMessage message = readFresh(uow, PersistentWorkflowMessage.class, messageOID);
            if (message == null)
            {
                return;
            }
            message.setClaimed(false);
            WorkflowStub stub = readFresh(uow, WorkflowStub.class, message.getTargetWorkflowOID());
            if (failure instanceof ParkWorkflowException)
            {
                if (stub != null)
                {
                    stub.setParked(true);
                    stub.setStatusMessage("Parked: " + failure.getMessage());
                    Message.alarm("Workflow parked: " + stub + ": " + failure.getMessage());
                }
            }
            else
            {
                message.setRetryCount(message.getRetryCount() + 1);
                message.setDueTime(new Timestamp(System.currentTimeMillis() + message.getRetryCount() * 1000L));
                Message.error("Delivery of " + message + " failed (attempt " + message.getRetryCount() + ")", failure);
                if (stub != null && message.getRetryCount() >= MAX_ATTEMPTS)
                {
                    suspend(stub, "Suspended after " + message.getRetryCount() + " failed deliveries: " + failure);
                }
            }
            uow.commit();
        }
        finally
        {
            this.sessionManager.release();
        }
    }

    /**
     * Suspends the workflow of the stub (its messages stay undelivered) and raises an alarm.
     */
    private static void suspend(WorkflowStub stub, String statusMessage)
    {
        stub.setSuspended(true);
        stub.setStatusMessage(statusMessage);
        Message.alarm("Workflow suspended: " + stub + ": " + stub.getStatusMessage());
    }

    // ============================================================================================
    // forks, inline children and events (called from inside a step)

    /**
     * Forks the child as a child workflow of the parent, in the parent's step.
     */
    static void forkChild(UnitOfWork uow, WorkflowStub parent, Object child)
    {
        WorkflowStub stub = createStub(uow, parent.getServiceName(), child, parent, parent.getCorrelationID());
        parent.childForked();
        post(uow, stub, PersistentWorkflowMessage.KIND_MESSAGE, 0, null, null);
        if (logger.isDebugEnabled())
        {
            logger.debug("Forked " + stub + " from " + parent);
        }
    }

    /**
     * Runs the child to its end in the parent's step. Answers true when it completed successfully.
     */
    static boolean runInline(UnitOfWork uow, WorkflowStub parent, Workflow child)
    {
        WorkflowStub stub = createStub(uow, parent.getServiceName(), child, parent, parent.getCorrelationID());
        Object working = stub.getWorkflow();
        if (working instanceof DistributedWorkflow)
        {
            DistributedWorkflow workflow = (DistributedWorkflow) working;
            for (int i = 0; i < MAX_INLINE_STEPS; i++)
            {
                WorkflowReturn result = workflow.workflowMessage(stub);
                if (result == null || result.getKind() != WorkflowReturn.SUCCEEDED)
                {
                    return finishInline(stub, result);
                }
            }
            return finishInline(stub, WorkflowReturn.createFailed("Inline child did not finish", null));
        }
        Workflow workflow = (Workflow) working;
        try
        {
            for (int i = 0; i < MAX_INLINE_STEPS && !workflow.isComplete() && !workflow.awaitingEvent(); i++)
            {
                workflow.moveToNextState();
            }
        }
        catch (WorkflowException e)
        {
            return finishInline(stub, WorkflowReturn.createFailed(e.getMessage(), e));
        }
        return finishInline(stub, workflow.isComplete() ? WorkflowReturn.createCompleted()
                : WorkflowReturn.createFailed("Inline child waits for an event", null));
    }

    private static boolean finishInline(WorkflowStub stub, WorkflowReturn result)
    {
        boolean succeeded = result != null && result.getKind() == WorkflowReturn.COMPLETED;
        if (!succeeded && (result == null || result.getKind() != WorkflowReturn.FAILED))
        {
            result = WorkflowReturn.createFailed("Inline child could not finish at once: " + result, null);
        }
        stub.setComplete(succeeded);
        stub.setStatusMessage(result.getReason());
        stub.touch();
        return succeeded;
    }

    /**
     * Stores an event for the workflow whose stub has the given OID in the given unit of work.
     */
    static void postEvent(UnitOfWork uow, BigDecimal targetWorkflowOID, int eventId, Object data, BigDecimal sourceOID)
    {
        WorkflowStub target = WorkflowFinder.findWorkflow(uow, targetWorkflowOID);
        if (target == null)
        {
            throw new IllegalArgumentException("No workflow stub with OID " + targetWorkflowOID + " for event " + eventId);
        }
        post(uow, target, PersistentWorkflowMessage.KIND_EVENT, eventId, data, sourceOID);
    }

    // ============================================================================================
    // helpers

    /** Registers the workflow and creates its stub (with OIDs assigned) in the unit of work. */
    private static WorkflowStub createStub(UnitOfWork uow, String serviceName, Object workflow, WorkflowStub parent,
            String correlationID)
    {
        Object working = register(uow, workflow);
        uow.assignSequenceNumber(working);
        BigDecimal workflowOID = toBigDecimal(uow.getId(working));
        WorkflowStub stub = new WorkflowStub(serviceName, working, workflowOID, parent, correlationID);
        uow.registerNewObject(stub);
        uow.assignSequenceNumber(stub);
        stub.attach(uow);
        stub.setWorkflow(working);
        if (working instanceof DistributedWorkflow)
        {
            ((DistributedWorkflow) working).setWorkflowStubOID(stub.getPrimaryKey());
        }
        return stub;
    }

    /** The working copy of the workflow in the unit of work, registering it when needed. */
    private static Object register(UnitOfWork uow, Object workflow)
    {
        if (uow.isObjectRegistered(workflow))
        {
            return workflow;
        }
        Object id = null;
        try
        {
            id = uow.getId(workflow);
        }
        catch (RuntimeException e)
        {
            // no primary key yet
        }
        if (id != null)
        {
            ReadObjectQuery query = new ReadObjectQuery(workflow.getClass());
            query.setSelectionId(id);
            Object existing = uow.executeQuery(query);
            if (existing != null)
            {
                return existing;
            }
        }
        // a new workflow (its OID may be assigned already)
        return uow.registerNewObject(workflow);
    }

    private static PersistentWorkflowMessage post(UnitOfWork uow, WorkflowStub target, int kind, int eventId, Object data,
            BigDecimal sourceOID)
    {
        PersistentWorkflowMessage message = new PersistentWorkflowMessage(target, kind, eventId, data);
        message.setSourceWorkflowOID(sourceOID);
        uow.registerNewObject(message);
        return message;
    }

    /** Reads the object with that OID, refreshed from the database. */
    static <T> T readFresh(Session session, Class<T> type, BigDecimal oid)
    {
        ReadObjectQuery query = new ReadObjectQuery(type);
        query.setSelectionId(oid);
        query.refreshIdentityMapResult();
        return type.cast(session.executeQuery(query));
    }

    private static BigDecimal toBigDecimal(Object id)
    {
        if (id == null || id instanceof BigDecimal)
        {
            return (BigDecimal) id;
        }
        return new BigDecimal(id.toString());
    }

    private static String loggingContext(WorkflowStub stub)
    {
        try
        {
            return stub.getLoggingContext();
        }
        catch (RuntimeException e)
        {
            return stub.toString();
        }
    }

    /** The query for waiting messages of this service whose workflow is not parked or suspended. */
    private ReportQuery messageQuery(boolean dueOnly)
    {
        ExpressionBuilder held = new ExpressionBuilder();
        ReportQuery heldStubs = new ReportQuery(WorkflowStub.class, held);
        heldStubs.addAttribute("primaryKey");
        heldStubs.setSelectionCriteria(held.get("parked").equal(1).or(held.get("suspended").equal(1)));

        ExpressionBuilder builder = new ExpressionBuilder();
        Expression criteria = builder.get("serviceName").equal(this.serviceName)
                .and(builder.get("claimed").equal(false))
                .and(builder.get("targetWorkflowOID").notIn(heldStubs));
        if (dueOnly)
        {
            criteria = criteria.and(builder.get("dueTime").lessThanEqual(new Timestamp(System.currentTimeMillis())));
        }
        ReportQuery query = new ReportQuery(PersistentWorkflowMessage.class, builder);
        query.addAttribute("primaryKey");
        query.addAttribute("dueTime");
        query.addAttribute("kind");
        query.setSelectionCriteria(criteria);
        query.addAscendingOrdering("dueTime");
        query.addAscendingOrdering("primaryKey");
        return query;
    }

    private BigDecimal nextDueMessage()
    {
        ReportQuery query = messageQuery(true);
        query.setMaxRows(1);
        Vector rows = (Vector) this.sessionManager.getSession().executeQuery(query);
        return rows.isEmpty() ? null : toBigDecimal(((ReportQueryResult) rows.get(0)).get("primaryKey"));
    }

    /** The due time of the first waiting message that is not a time-out, or null. */
    private Timestamp nextRetryTime()
    {
        ReportQuery query = messageQuery(false);
        Vector rows = (Vector) this.sessionManager.getSession().executeQuery(query);
        for (int i = 0; i < rows.size(); i++)
        {
            ReportQueryResult row = (ReportQueryResult) rows.get(i);
            if (((Number) row.get("kind")).intValue() != PersistentWorkflowMessage.KIND_TIMEOUT)
            {
                return (Timestamp) row.get("dueTime");
            }
        }
        return null;
    }

    /** Marks the message claimed, unless another engine claimed it first. */
    private boolean claim(BigDecimal messageOID)
    {
        UpdateAllQuery query = new UpdateAllQuery(PersistentWorkflowMessage.class);
        ExpressionBuilder builder = query.getExpressionBuilder();
        query.setSelectionCriteria(builder.get("primaryKey").equal(messageOID).and(builder.get("claimed").equal(false)));
        query.addUpdate("claimed", Boolean.TRUE);
        Object rows = writer().executeQuery(query);
        return rows instanceof Number && ((Number) rows).intValue() == 1;
    }

    /** A session that may write outside a unit of work (a client session of a server session). */
    private Session writer()
    {
        DatabaseSession session = this.sessionManager.getSession();
        if (!(session instanceof Server))
        {
            return session;
        }
        if (this.writer == null || !this.writer.isConnected())
        {
            this.writer = ((Server) session).acquireClientSession();
        }
        return this.writer;
    }
}
