/*
 * Models one uploaded manifest file as a persisted consignment that moves through upload states,
 * validates and creates requests, and reports progress to a chain of listeners. In validation,
 * requestValidated is called per checked record, and every validationTransactionSize records a
 * batch is marked complete. In creation, requestCreated runs each request inline as a child
 * workflow and counts its success or failure in the shared context object. Requests that finish
 * separately come back through workflowJoin, which adds to the same counts. The distributed
 * workflow engine moves the state machine through workflowMessage and ends processing through
 * workflowFullyJoined.
 */
package com.evvalio.pma.consignment.uploadconsignment;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.provision.FTPInboundRecovery;
import com.evvalio.pma.consignment.provision.FTPOutgoingRecovery;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.NetworkInboundRecovery;
import com.evvalio.pma.consignment.provision.NetworkOutgoingRecovery;
import com.evvalio.pma.consignment.provision.OutgoingRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.statemachine.ConsignmentStateMachine;
import com.evvalio.pma.consignment.uploadconsignment.listener.ProcessedUploadConsignmentEvent;
import com.evvalio.pma.consignment.uploadconsignment.listener.UploadConsignmentEvent;
import com.evvalio.pma.consignment.uploadconsignment.listener.UploadConsignmentListener;
import com.evvalio.pma.consignment.uploadconsignment.state.UploadConsignmentState;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.listener.CardRequestEvent;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.Workflow;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.ReadAllQuery;

public class UploadConsignment extends ConsignmentStateMachine implements CardRequestListener, UploadConsignmentDriver, Workflow, DistributedWorkflow
{
    /**
     * Matched, ignoring case, against the NoConsignmentFTP system property to choose the FTP
     * recovery classes or the network-directory ones.
     */
    public static final String FTP_METHOD = "FTP";
    public static final String LOCAL_METHOD = "LOCAL";

    private String sourceFilename;
    private String resultsFilename;
    private String requestSourceID;
    
    /**
     * Provided records per creation batch; a batch ends when the provided count is a positive
     * multiple of this. It stays zero until the protected constructor sets it.
     */
    private int transactionSize = 0;
    /**
     * Fixed batch size for validation: for example, the 5000th and 10000th validated records each
     * end a batch.
     */
    private int validationTransactionSize = 5000;

    private int validatedRequestsCount = 0;
    private int providedRequestsCount = 0;
    private int createdRequestsCount = 0;
    private int successfulRequestsCount = 0;
    private int failedRequestsCount = 0;
    /**
     * Head of a listener chain; a second listener is handed to this head rather than replacing it.
     */
    private UploadConsignmentListener consignmentListener = null;

    /**
     * Transient, so it is left out of Java serialization and rebuilt on first use by
     * getInboundRecovery.
     */
    private transient InboundRecovery inboundRecovery = null;
    private transient OutgoingRecovery outgoingRecovery = null;
    /**
     * Holds the success and failure counts that requestCreated and workflowJoin both update; it is
     * reloaded through the unit of work by refreshContext at the start of each engine callback
     * that uses it.
     */
    private UploadConsignmentContext context = new UploadConsignmentContext();
    private UploadConsignmentData consignmentdata = null;

    public String getSourceFilename()
    {
        return sourceFilename;
    }

    public String getResultsFilename()
    {
        return resultsFilename;
    }

    public String getRequestSourceID()
    {
        return requestSourceID;
    }

    public void setRequestSourceID(String id)
    {
        requestSourceID = id;
    }

    public String getCorrelationID()
    {
        return getWorkflowContext().getWorkflowData().getCorrelationID();
    }

    public int getTransactionSize()
    {
        return transactionSize;
    }

    /**
     * Builds a consignment and registers it as new in the context's unit of work, returning the
     * object the unit of work gives back, so later changes are made on the registered instance.
     */
    public static UploadConsignment create(WorkflowContext workflowContext, String requestSourceID,
        String sourceFilename, String resultsFilename, int transactionSize, int serverId, int noOfServers)
    {
        UploadConsignment consignment = new UploadConsignment(workflowContext, requestSourceID, sourceFilename, resultsFilename, transactionSize, serverId, noOfServers);
        consignment = (UploadConsignment) workflowContext.getUnitOfWork().registerNewObject(consignment);
        return consignment;
    }

    /**
     * Sets no initial state and leaves every counter at its default.
     */
    public UploadConsignment()
    {
        super();
    }

    protected UploadConsignment(WorkflowContext workflowContext, String requestSourceID, String sourceFilename, String resultsFilename, int transactionSize, int serverId, int noOfServers)
    {
        // serverId and noOfServers are not declared in this class, so they are inherited from
        // ConsignmentStateMachine.
        super(workflowContext);
        this.sourceFilename = sourceFilename;
        // The results name is the source name with "CMU" in front, so "orders.csv" gives
        // "CMUorders.csv"; the resultsFilename argument is not read.
        this.resultsFilename = "CMU" + sourceFilename;
        this.requestSourceID = requestSourceID;
        this.transactionSize = transactionSize;        
        this.serverId = serverId;
        this.noOfServers = noOfServers;
        // Starts in the initial upload state, bound to this consignment and the shared workflow
        // context.
        setState(UploadConsignmentState.initial(this, getSharedWorkflowContext()));
    }

    public int getValidatedRequestsCount()
    {
        return validatedRequestsCount;
    }


    public int getProvidedRequestsCount()
    {
        return providedRequestsCount;
    }

    public int getCreatedRequestsCount()
    {
        return createdRequestsCount;
    }

    /**
     * Successes and failures are read from context, not from this class's own counter fields.
     */
    public int getSuccessfulRequestsCount()
    {
        return context.getSuccessfulRequestsCount();
    }

    public int getFailedRequestsCount()
    {
        return context.getFailedRequestsCount();
    }

    /**
     * Return an iterator over all the requests associated with this consignment.
     * 
     * @return - iterator over all the requests of this consignment
     */
    public Iterator getRequests()
    {
        // Selects UploadManifestRequest rows whose CONSIGNMENT_OID column equals this
        // consignment's key, as a cursored stream run on the parent of the unit of work, so rows
        // are fetched as the iterator advances.
        ReadAllQuery query = new ReadAllQuery();
        ExpressionBuilder expressionBuilder = new ExpressionBuilder();

        query.setReferenceClass(UploadManifestRequest.class);
        query.useCursoredStream();
        query.setSelectionCriteria(expressionBuilder.getField("CONSIGNMENT_OID").equal(getPrimaryKey()));
        CursoredStream stream = (CursoredStream) getUnitOfWork().getParent().executeQuery(query);
        return new CursoredStreamIterator(stream);
    }

    public Iterator getProviderErrors()
    {
        // The same cursored query as getRequests, but over ProviderError rows stored for this
        // consignment.
        ReadAllQuery query = new ReadAllQuery();
        ExpressionBuilder expressionBuilder = new ExpressionBuilder();

        query.setReferenceClass(ProviderError.class);
        query.useCursoredStream();
        query.setSelectionCriteria(expressionBuilder.getField("CONSIGNMENT_OID").equal(getPrimaryKey()));
        CursoredStream stream = (CursoredStream) getUnitOfWork().getParent().executeQuery(query);
        return new CursoredStreamIterator(stream);
    }

    /**
     * Rebuilds a state object from its stored number, bound to this consignment.
     */
    protected ConsignmentState stateForStateNumber(int stateNumber)
    {
        return UploadConsignmentState.stateForStateNumber(stateNumber, this, getSharedWorkflowContext());
    }

    protected String getConsignmentType()
    {
        return "Upload";
    }
    
    public String[] getRequiredResources()
    {
        return null;
    }

    public void setUploadConsignmentData(UploadConsignmentData consignmentdata_arg)
    {
        consignmentdata = consignmentdata_arg;
    }

    public UploadConsignmentData getUploadConsignmentData()
    {
        return consignmentdata;
    }


    /*** UploadConsignmentDriver Methods ******************************************************************************/

    /**
     * Increment the count of validated requests
     * 
     * @param request - the last request which has been validated during the validation step i.e. only fields existence
     *            and types have been checked but business rules have not.
     */
    public void requestValidated(Request request)
    {
        validatedRequestsCount++;
        trace("requestValidated(): " + request.getTrackingId());
        // Only exact positive multiples end a batch: with a size of 5000, counts 5000 and 10000
        // do, and 4999 does not.
        if (isValidationTransactionBoundary(getValidatedRequestsCount())) {
            setBatchComplete();
        }
    }

    /**
     * Increment each count of provided and created requests. Run the request as an inline child workflow and update
     * the count of successful and failed requests. If a transaction boundary is reached then mark the batch as
     * complete.
     * 
     * @param request - the last request which has been added to a consignment
     */
    public void requestCreated(UploadManifestRequest request) throws WorkflowException
    {
        // Links the request to this consignment and the engine and registers this consignment as
        // its request listener before it runs.
        request.setConsignment(this);
        // The provided count also includes error records counted in requestSourceError. The
        // created count covers only real requests, and it is the one the completion check
        // compares.
        providedRequestsCount++;
        createdRequestsCount++;
        request.setEngine(getEngine());
        request.setRequestListener(this);
        trace("requestCreated(): " + request.getTrackingId());
        getUnitOfWork().assignSequenceNumber(request);

		// Runs the request's workflow inline under this consignment's workflow stub. A true result
		// is counted as a success and a false one as a failure.
		if (WorkflowServices.inlineChildWorkflow(getWorkflowContext().getWorkflowStub(), request)) {
            context.addSuccessfulRequest(request);
            trace("requestSucceeded(): " + request.getTrackingId());
        }
        else {
            context.addFailedRequest(request);
            trace("requestFailed(): " + request.getTrackingId());
        }

        // Boundaries use the provided count, so error records move batches too. With
        // transactionSize 100, 98 created requests plus 2 error records end a batch at the 100th
        // record.
        if (isTransactionBoundary(getProvidedRequestsCount())) {
            setBatchComplete();
        }
        // Checked after every request, so the processed event goes out as soon as creation is done
        // and each created request has an outcome.
        notifyConsignmentProcessingComplete();
    }

    /**
     * Record an error reported by the request source, unless a terminal error has already occurred.
     * 
     * @param exception - the error raised by the request source
     */
    public void requestSourceError(ProviderException exception)
    {
        // Once a terminal error is set, later source errors are neither counted nor stored.
        if (!hasTerminalError()) {
            // Only errors tied to a record raise the provided count; other errors are stored but
            // leave the count used for batch boundaries unchanged.
            if (exception.isRecord()) {
                providedRequestsCount++;
            }
            
            trace("requestSourceError(): " + exception.getMessage());
            // Stored as a ProviderError row for this consignment, which getProviderErrors can read
            // back.
            getUnitOfWork().registerNewObject(new ProviderError(this, exception.getType(), exception.getMessage()));
            if (isTransactionBoundary(getProvidedRequestsCount())) {
                setBatchComplete();
            }
        }
    }

	public Consignment getConsignment()
	{
		// This class is both the driver and the consignment, so it returns itself.
		return this;
	}
	
    public InboundRecovery getInboundRecovery()
    {
        // Built on first use from the NoConsignmentFTP property. FTP selects file-transfer
        // recovery and LOCAL selects a network directory, each keyed by the source file name and
        // this consignment's key. Any other value returns null.
        if (inboundRecovery == null) {
        	if (((String) System.getProperty("NoConsignmentFTP")).equalsIgnoreCase(FTP_METHOD)) {
        		inboundRecovery = new FTPInboundRecovery(getSourceFilename(), getPrimaryKey().toString());
        	}
        	else if (((String) System.getProperty("NoConsignmentFTP")).equalsIgnoreCase(LOCAL_METHOD)) {
        		Message.trace("Inside network directory mode");
        		inboundRecovery = new NetworkInboundRecovery(getSourceFilename(), getPrimaryKey().toString());
        	}
        }
        return inboundRecovery;
    }
    
    public OutgoingRecovery getOutgoingRecovery()
    {
        // Same choice as getInboundRecovery, but keyed by the results file name.
        if (outgoingRecovery == null) {
        	if (((String) System.getProperty("NoConsignmentFTP")).equalsIgnoreCase(FTP_METHOD)) {
        		outgoingRecovery = new FTPOutgoingRecovery(getResultsFilename(), getPrimaryKey().toString());
        	}
        	else if (((String) System.getProperty("NoConsignmentFTP")).equalsIgnoreCase(LOCAL_METHOD)) {
        		Message.trace("Inside network directory mode");
        		outgoingRecovery = new NetworkOutgoingRecovery(getResultsFilename(), getPrimaryKey().toString());
        	}
        }
        return outgoingRecovery;
    }
    

    public void setUploadConsignmentListener(UploadConsignmentListener listener)
    {
        // When a listener is already held, the new one is passed to it, so the held listener stays
        // first and decides where the new one goes.
        if (hasUploadConsignmentListener()) {
            consignmentListener.setUploadConsignmentListener(listener);
        }
        else {
            consignmentListener = listener;
        }
    }

    public void unsetUploadConsignmentListener(UploadConsignmentListener listener)
    {
        // The listener is compared by identity. If it is the head it is dropped; otherwise the
        // head is asked to remove it further down the chain.
        if (consignmentListener == listener) {
            consignmentListener = null;
        }
        else if (hasUploadConsignmentListener()) {
            consignmentListener.unsetUploadConsignmentListener(listener);
        }
    }

    /**
     * Tears down the whole chain: the head releases its own listeners, is deleted through the
     * current unit of work, and the field is cleared. A listener must be set; workflowMessage
     * checks this first.
     */
    public void unsetUploadConsignmentListener()
    {
        consignmentListener.unsetUploadConsignmentListener();
        WorkflowServices.getUnitOfWork().deleteObject(consignmentListener);
        consignmentListener = null;
    }

    public boolean hasUploadConsignmentListener()
    {
        return consignmentListener != null;
    }

    public void sendUploadConsignmentEvent(UploadConsignmentEvent event) throws WorkflowException
    {
        trace("sendUploadConsignmentEvent(): " + event.getClass().getName());
        // With no listener set, the event is only traced.
        if (hasUploadConsignmentListener()) {
            consignmentListener.haveUploadConsignmentEvent(event, getWorkflowContext());
        }
    }

    public void haveRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) throws WorkflowException
    {
        traceWithData("haveUploadRequestEvent(): " + event.getEventType());

        // An event that arrives before completion is logged as an error, and it is forwarded
        // through sendRequestEvent in both cases.
        if (!isComplete()) {
            Message.error("UploadConsignmentState.uploadCardRequestEvent() unhandled event.");
        }
        sendRequestEvent(event, workflowContext);
    }

    private boolean isValidationTransactionBoundary(int count)
    {
        // A count of zero is never a boundary, even though 0 % n is zero.
        return (count > 0 && count % validationTransactionSize == 0);
    }

    private boolean isTransactionBoundary(int count)
    {
        return (count > 0 && count % transactionSize == 0);
    }

	/**
	 * Each engine message reloads the counts and moves the state machine one step. A
	 * WorkflowException prints its stack trace and asks the engine to retry. Completion is checked
	 * before a terminal error; either one removes the listener chain and returns completed or
	 * failed. Otherwise it returns succeeded and the workflow keeps running.
	 */
	public WorkflowReturn workflowMessage(WorkflowData workflow) 
	{
        refreshContext();
		try {
			moveToNextState();
		} catch (WorkflowException we) {
			we.printStackTrace();
			return WorkflowReturn.createRetrying(0, "Workflow exception caught", we);
		}
		
        if (completed) {
        	if (hasUploadConsignmentListener()) {
        		unsetUploadConsignmentListener();
        	}
        	return WorkflowReturn.createCompleted();
        }

        if (terminalError) {
        	if (hasUploadConsignmentListener()) {
        		unsetUploadConsignmentListener();
        	}
        	return WorkflowReturn.createFailed("UploadConsignment: encountered a terminal error", null);
        }
        
        return WorkflowReturn.createSucceeded();
	}

	public WorkflowReturn workflowEvent(WorkflowData workflow, int eventNumber, Serializable data) 
	{
        // Events are ignored and reported as succeeded.
        return WorkflowReturn.createSucceeded();
	}

	public WorkflowReturn workflowTimedOut(WorkflowData workflow) 
	{
    	// A timeout is reported as a failure, with no state change.
    	return WorkflowReturn.createFailed("UploadConsignment: workflow timed out", null);
	}

    public WorkflowReturn workflowFullyJoined(WorkflowData workflow)
    {
        // Reloads the counts and marks processing complete, then returns succeeded.
        refreshContext();
        processingCompleted();
        return WorkflowReturn.createSucceeded();
    }

    private void refreshContext()
    {
        // Replaces context with the object returned by refreshing it through the current unit of
        // work, so counts are read and changed on that refreshed object.
        context = (UploadConsignmentContext) WorkflowServices.getUnitOfWork().refreshObject(context);
    }    

	public WorkflowReturn workflowJoin(WorkflowData workflow, boolean succeeded, WorkflowData readOnlyChildData) 
	{
        refreshContext();
		// The child's workflow object is the UploadManifestRequest itself. Its success flag goes
		// into the same counts that requestCreated fills.
		UploadManifestRequest request = (UploadManifestRequest) readOnlyChildData.getWorkflow();
		WorkflowReturn wr = null;
        
        if (succeeded) {
            context.addSuccessfulRequest(request);
            trace("requestSucceeded(): " + request.getTrackingId());
        }
        else {
            context.addFailedRequest(request);
            trace("requestFailed(): " + request.getTrackingId());
        }
        
        // If sending the processed event fails, the join is retried rather than failed.
        try {
            notifyConsignmentProcessingComplete();
        } catch (WorkflowException we) {
            return WorkflowReturn.createRetrying(0, "Exception caught", we);
        }

		// Returns fully forked while the parent workflow reports all children forked, and
		// succeeded otherwise.
		if (workflow.isFullyForked())
		{
			wr = WorkflowReturn.createFullyForked(0);
		}
		else
		{
			wr = WorkflowReturn.createSucceeded();
		}
		
		return wr;
	}

	private void notifyConsignmentProcessingComplete() throws WorkflowException
	{
        // Passes only when creation is done and the outcomes add up to the created count. For
        // example, 10 created with 7 successes and 3 failures passes, while 7 and 2 waits for the
        // next result.
        if (isCreationComplete() && getCreatedRequestsCount() == getSuccessfulRequestsCount() + getFailedRequestsCount()) {
            sendUploadConsignmentEvent(new ProcessedUploadConsignmentEvent(this));
        }
    }

    public void setWorkflowStubOID(BigDecimal stubOID)
    {
    	getWorkflowContext().setWorkflowStubOID(stubOID);
    }

    public String getProfilingContext(WorkflowData workflow)
    {
    	// Profiling label: "UpCon " followed by the current state's name.
    	return "UpCon " + UploadConsignmentState.stateNameForStateNumber(getStateNumber());
    }

    public String getLoggingContext(WorkflowData workflow)
    {
    	return "UpCon[" + sourceFilename + "]";
    }

    public Boolean shouldLockWorkflow()
    {
        return null;
    }

    public String getCurrentState()
    {
        return UploadConsignmentState.stateNameForStateNumber(getStateNumber());
    }

    public String getTrackingId()
    {  
        return null;
    }

    public String getSourceRequest ()
    {
        return null;
    }

}
