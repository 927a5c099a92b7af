/*
 * Drives one consignment of issuer card requests through its states as a distributed workflow.
 * workflowMessage calls moveToNextState, which enters state after state until it reaches a final
 * state or a "Processing" or "ProcessingSingleConsignment" state, then turns the completed,
 * terminal-error and creation flags into a WorkflowReturn. Each request built from the source is
 * forked as a child workflow in requestCreated. Each child's join in workflowJoin feeds the
 * successful and failed counts in the shared IssuerConsignmentContext, and DP_SENT_TO_SDS events
 * add delivery packages to it. After each such update, notifyConsignmentDeliveriesComplete sends
 * the ready event once, then switches the package count to the ALL_DPS_WITH_SDS marker. Provided,
 * created and validated request counters close a batch every transactionSize records.
 */
package com.evvalio.pma.consignment.issuerconsignment;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.issuerconsignment.listener.CreatedIssuerConsignmentEvent;
import com.evvalio.pma.consignment.issuerconsignment.listener.DeliveryPackagesReadyIssuerConsignmentEvent;
import com.evvalio.pma.consignment.issuerconsignment.listener.IssuerConsignmentEvent;
import com.evvalio.pma.consignment.issuerconsignment.listener.IssuerConsignmentListener;
import com.evvalio.pma.consignment.issuerconsignment.listener.ProcessedIssuerConsignmentEvent;
import com.evvalio.pma.consignment.issuerconsignment.state.IssuerConsignmentState;
import com.evvalio.pma.consignment.provision.FTPInboundRecovery;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.NetworkInboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.statemachine.ConsignmentStateMachine;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.listener.CardRequestEvent;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.utilities.CompressionUtils;
import com.evvalio.standardinfrastructure.workflow.Workflow;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Acts as the state machine, as the listener for its own requests' events and as the distributed
 * workflow whose children are those requests.
 */
public class IssuerConsignment extends ConsignmentStateMachine implements CardRequestListener, IssuerConsignmentDriver, Workflow, DistributedWorkflow{



	private static Logger logger = Logger.getLogger(IssuerConsignment.class);

	public final static int CONSIGNMENT_FINISHED_EVENT = 513;

    public static final String ISSUER_CONSIGNMENT_CONCURRENT_PARSE_LIMITER_NAME = "IssuerConsignmentWorkflowConcurrentParseLimiter";    
	public static final String ISSUER_CONSIGNMENT_CONCURRENT_REPORT_LIMITER_NAME = "IssuerConsignmentWorkflowConcurrentReportLimiter";

	/** -1 indicates that all the delivery packages are sent to SDS for individual cards */
	static final int ALL_DPS_WITH_SDS = -1;	
	/** Event number indicating that a delivery package has been sent to SDS */
	public static final int DP_SENT_TO_SDS = -11;

	/**
	 * FTP_METHOD and LOCAL_METHOD are matched case-insensitively against the NoConsignmentFTP
	 * system property in getInboundRecovery.
	 */
	public static final String FTP_METHOD = "FTP";

	public static final String LOCAL_METHOD = "LOCAL";

	private String sourceFilename;
	private String resultsFilename;

	private String requestSourceID;

	/**
	 * Batch size used as the divisor in isTransactionBoundary, so it must be non-zero once
	 * requests start arriving.
	 */
	private int transactionSize = 0;
	/**
	 * Incremented only by requestValidated; workflowJoin compares it with the joined and forked
	 * child counts.
	 */
	private int validatedRequestsCount = 0;
	/**
	 * Counts every created request plus each source error flagged as a record, so it is never
	 * below createdRequestsCount.
	 */
	private int providedRequestsCount = 0;
	private int createdRequestsCount = 0;
	
	/**
	 * Head of a listener chain: further listeners are handed to this one rather than replacing it.
	 */
	private IssuerConsignmentListener consignmentListener = null;
	
	/**
	 * Holds the successful, failed and delivery-package counts that the join and event callbacks
	 * update.
	 */
	private IssuerConsignmentContext context = new IssuerConsignmentContext();
	
	private String consignmentType;

	/**
	 * Transient, so it is rebuilt by getInboundRecovery when not set.
	 */
	private transient InboundRecovery inboundRecovery = null;

	private IssuerConsignmentData consignmentdata = null;
	
	/**
	 * Compressed bytes of the single-consignment message text, encoded with the EncodingType
	 * charset.
	 */
	private byte[] requestMessage = null; 

	private transient String decompressedSourceRequest = null;
	
	public String getSourceFilename() {
		return sourceFilename;
	}

	public String getRequestSourceID() {
		return requestSourceID;
	}

	public void setRequestSourceID(String id) {
		requestSourceID = id;
	}

	public int getTransactionSize() {
		return transactionSize;
	}

	public IssuerConsignment() {
	}

	/**
	 * Builds the consignment in its initial state and registers it as a new object in the workflow
	 * context's unit of work; callers should keep the returned reference.
	 */
	public static IssuerConsignment create(WorkflowContext workflowContext, String consignmentType,String requestSourceID, String sourceFilename,
			int transactionSize) {
		IssuerConsignment consignment = new IssuerConsignment(workflowContext, consignmentType,requestSourceID, sourceFilename, transactionSize);
		consignment = (IssuerConsignment) workflowContext.getUnitOfWork()
				.registerNewObject(consignment);
		return consignment;
	}

	/**
	 * Same as the five-argument create but also records which server of how many owns the
	 * consignment.
	 */
	public static IssuerConsignment create(WorkflowContext workflowContext,
										   String consignmentType,
										   String requestSourceID,
										   String sourceFilename,
										   int transactionSize,
										   int serverId,
										   int noOfServers) {
		IssuerConsignment consignment = 
			new IssuerConsignment( workflowContext, 
					             consignmentType,
					requestSourceID,
					sourceFilename,
					transactionSize,
					serverId,
					noOfServers);
		
		consignment = (IssuerConsignment) workflowContext.getUnitOfWork()
			.registerNewObject(consignment);
		return consignment;
	}
	
	/**
	 * Creates a consignment that carries its request text inline and starts in the
	 * single-consignment initial state instead of the file-based one.
	 */
	public static IssuerConsignment createSingleConsignment(WorkflowContext workflowContext,
			   String consignmentType,
			   String requestSourceID,
			   String sourceFilename,
			   int transactionSize,
			   int serverId,
			   int noOfServers,
			   String msgText) {
	IssuerConsignment consignment = new IssuerConsignment( 
					workflowContext, consignmentType, requestSourceID,
					sourceFilename, transactionSize, serverId, noOfServers, msgText);
	
	consignment = (IssuerConsignment) workflowContext.getUnitOfWork()
	.registerNewObject(consignment);
	return (consignment);
	}

	protected IssuerConsignment( WorkflowContext workflowContext, String consignmentType,String requestSourceID, String sourceFilename,
			int transactionSize) {
		super(workflowContext);
		this.consignmentType = consignmentType;
		this.sourceFilename = sourceFilename;
		this.resultsFilename = "";
		this.requestSourceID = requestSourceID;
		this.transactionSize = transactionSize;
		setState(IssuerConsignmentState.initial(this, getSharedWorkflowContext()));
	}

	protected IssuerConsignment( WorkflowContext workflowContext,
								 String consignmentType,
								 String requestSourceID,
								 String sourceFilename,
								 int transactionSize,
								 int serverId,
								 int noOfServers) {
		super(workflowContext);
		this.consignmentType = consignmentType;
		this.sourceFilename = sourceFilename;
		this.resultsFilename = "";
		this.requestSourceID = requestSourceID;
		this.transactionSize = transactionSize;
		this.serverId = serverId;
		this.noOfServers = noOfServers;
		setState(IssuerConsignmentState.initial(this, getSharedWorkflowContext()));
	}
	
	
	protected IssuerConsignment(WorkflowContext workflowContext,
								String consignmentType,
								String requestSourceID,
								String sourceFilename,
								int transactionSize,
								int serverId,
								int noOfServers, String msgText) {
		super(workflowContext);
		this.consignmentType = consignmentType;
		this.sourceFilename = sourceFilename;
		this.resultsFilename = "";
		this.requestSourceID = requestSourceID;
		this.transactionSize = transactionSize;
		this.serverId = serverId;
		this.noOfServers = noOfServers;
		// Read from the same EncodingType property as getRequestMessage, so the text decodes with
		// the charset it was encoded with while the property is unchanged.
		String encodingType	= System.getProperty("EncodingType", "UTF-8");
		try {
			this.requestMessage	= CompressionUtils.compress(msgText.getBytes(encodingType));
			setState(IssuerConsignmentState.initialsingleconsignment(this, getSharedWorkflowContext()));
		}catch (UnsupportedEncodingException x) {
			logger.error("Unsupported Encoding Type: " + encodingType, x);
		}catch(IOException x){
			logger.error("Cannot compress the message text",x);
		}
	}
	
	public int getValidatedRequestsCount() {
		return validatedRequestsCount;
	}
	
	/**
	 * Decompresses the stored bytes and decodes them as text. An IOException from decompression
	 * means the bytes are read as uncompressed text. An unknown charset is logged, raised as an
	 * alarm and rethrown unchecked.
	 */
	public String getRequestMessage() {
		String encodingType	= System.getProperty("EncodingType", "UTF-8");
		try {
			try {
				byte[] decompressed	= CompressionUtils.decompress(this.requestMessage);
				if(decompressed == null) {
					return null;
				} else {
					return new String(decompressed, 0, decompressed.length, encodingType);
				}
			} catch (IOException x) {
				return new String(requestMessage, 0, requestMessage.length, encodingType);
			}
		}
		catch (UnsupportedEncodingException x) {
			String msg	= "Unsupported Encoding Type: " + encodingType;
			logger.error(msg, x);
			Message.alarm(msg);
			throw new RuntimeException(msg);
		}
		
	}
	
	/**
	 * getSourceRequest keeps returning its cached text if it was already filled before this call.
	 */
	public void setRequestMessageToNull() {
		this.requestMessage = null;
	}
	
	public int getProvidedRequestsCount() {
		return providedRequestsCount;
	}
	
	/**
	 * Equals the number of source errors flagged as records; for example 10 provided and 8 created
	 * gives 2.
	 */
	public int getFailedReadRequestsCount() {
		return providedRequestsCount - createdRequestsCount;
	}
	
	/**
	 * Delivery packages minus successes, floored at zero; for example 8 packages and 9 successes
	 * gives 0, not -1.
	 */
	public int getFailedDeliverytoCardRequestsCount() {
		return Math.max(getDeliveryPackagesCount() - getSuccessfulRequestsCount(), 0);
	}


	public int getCreatedRequestsCount() {
		return createdRequestsCount;
	}

	/**
	 * Counts joined children only, so it can lag behind getCreatedRequestsCount while children are
	 * still running.
	 */
	public int getProcessedRequestsCount(){
	    return getSuccessfulRequestsCount() + getFailedRequestsCount();
	}
	
	/**
	 * While packages are still arriving this is the raw context count. Once the marker is set it
	 * is created minus failed. For example, 10 created and 2 failed gives 8, but 9 successes would
	 * raise the result to 9.
	 */
	public int getDeliveryPackagesCount() {
		int result = 0;
		if(allDeliveryPackagesDone()) {
			result = getCreatedRequestsCount() - getFailedRequestsCount();
		} else {
			result = context.getDeliveryPackagesCount();
		}
		// Never report fewer delivery packages than successful requests
        return Math.max(result, getSuccessfulRequestsCount());
	}

	/**
	 * True only after setAllDeliveryPackagesDone has replaced the count with -1.
	 */
	public boolean allDeliveryPackagesDone (){
		return context.getDeliveryPackagesCount() == ALL_DPS_WITH_SDS;
	}
	
	public int getSuccessfulRequestsCount (){
	  return context.getSuccessfulRequestsCount();
	}
	
	public int getFailedRequestsCount() {
	    return context.getFailedRequestsCount();	  
	}
	
	/**
	 * Streams the consignment's requests through a database cursor; as getTrackingId does, callers
	 * close the returned CursoredStreamIterator to release it.
	 */
	public Iterator getRequests() {

		ReadAllQuery query = new ReadAllQuery();
		ExpressionBuilder expressionBuilder = new ExpressionBuilder();
		query.setReferenceClass(IssuerCardRequest.class);
		query.useCursoredStream();
		// Requests are linked to this consignment through their CONSIGNMENT_OID column
		query.setSelectionCriteria(expressionBuilder.getField("CONSIGNMENT_OID").equal(this.getPrimaryKey()));
		// Runs on the unit of work's parent session, so it reads rows already stored rather than
		// objects only registered in this unit of work.
		return new CursoredStreamIterator((CursoredStream) this.getUnitOfWork().getParent().executeQuery(query));
	}
	
	/**
	 * Streams the ProviderError rows that requestSourceError registers for this consignment,
	 * through the same kind of cursor.
	 */
	public Iterator getProviderErrors() {

		ReadAllQuery query = new ReadAllQuery();
		ExpressionBuilder expressionBuilder = new ExpressionBuilder();
		query.setReferenceClass(ProviderError.class);
		query.useCursoredStream();
		query.setSelectionCriteria(expressionBuilder.getField(
				"CONSIGNMENT_OID").equal(this.getPrimaryKey()));
		return new CursoredStreamIterator((CursoredStream) this
				.getUnitOfWork().getParent().executeQuery(query));
	}
		
	
	

	/**
	 * Turns a stored state number back into a state object bound to this consignment and its
	 * shared context.
	 */
	protected ConsignmentState stateForStateNumber(int stateNumber) {
		return IssuerConsignmentState.stateForStateNumber(stateNumber, this, this.getSharedWorkflowContext());
	}

	public String getConsignmentType() {

		return consignmentType;
	}
	
	/**
	 * The created event goes out before the superclass call. The delivery check runs after it
	 * because checkAllDeliveryPackagesReady passes only when isCreationComplete() is true. That
	 * way, packages that all arrived before creation finished are reported here.
	 */
	public void creationCompleted() throws WorkflowException{
	  sendIssuerConsignmentEvent(new CreatedIssuerConsignmentEvent(this));
	  super.creationCompleted();	
	  notifyConsignmentDeliveriesComplete();
	}

	




	
	/**
	 * Counts validated requests and closes a batch on each multiple of transactionSize validated.
	 */
	public void requestValidated(Request request) {

		validatedRequestsCount++;
		this.trace("requestValidated(): " + request.getTrackingId());

		if (this.isTransactionBoundary(this.getValidatedRequestsCount()))
			this.setBatchComplete();
	}


	/**
	 * Links the request to this consignment and counts it as both provided and created. It gets
	 * this engine and listener, then is forked as a child workflow whose result returns through
	 * workflowJoin. With transactionSize 50, the 50th and 100th provided records close a batch.
	 */
	public void requestCreated(IssuerCardRequest request) {
		request.setConsignment(this);
		providedRequestsCount++;
		createdRequestsCount++;
		request.setEngine(getEngine());
		request.setRequestListener(this);
		getWorkflowContext().getWorkflowData().forkChild(request);
		this.trace("requestCreated(): " + request.getTrackingId());

		if (this.isTransactionBoundary(this.getProvidedRequestsCount()))
			this.setBatchComplete();
	}
	
	public void terminalError() {
		super.terminalError();
	}
	
	

	/**
	 * Ignored once a terminal error is set. Otherwise it records a ProviderError row, and a
	 * record-level error counts toward provided. Errors and created requests share the provided
	 * count, so together they fill batches.
	 */
	public void requestSourceError(ProviderException exception) {
		if (!this.hasTerminalError()) {
			if (exception.isRecord())
				providedRequestsCount++;
			logger.warn("requestSourceError(): " + exception.getMessage());
			this.getUnitOfWork().registerNewObject(new ProviderError(this, exception.getType(), exception.getMessage()));
			if (this.isTransactionBoundary(this.getProvidedRequestsCount()))
				this.setBatchComplete();
		}
	}
	
	/** All delivery packages for this consignment are sent to SDS to deliver individual cards */
	public void setAllDeliveryPackagesDone(){
		context.setAllDeliveryPackagesDone();
	}


    /**
     * A source ID containing "SingleCardRequest" gets a new FTP recovery on the filename alone on
     * every call. Otherwise a cached recovery is reused, or one is chosen from the
     * NoConsignmentFTP property. Any other property value leaves it null.
     */
    public InboundRecovery getInboundRecovery() {
        if(this.getRequestSourceID().indexOf("SingleCardRequest") > -1){
            inboundRecovery = new FTPInboundRecovery(this.getSourceFilename());
        }
        if (inboundRecovery == null) {
            if (System.getProperty("NoConsignmentFTP").equalsIgnoreCase(FTP_METHOD)) {
                inboundRecovery = new FTPInboundRecovery(this.getSourceFilename(), this.getPrimaryKey().toString());
            }
            else if (System.getProperty("NoConsignmentFTP").equalsIgnoreCase(LOCAL_METHOD)) {
                logger.trace("Inside network directory mode");
                inboundRecovery = new NetworkInboundRecovery(this.getSourceFilename(), this.getPrimaryKey().toString());
            }
        }
        return inboundRecovery;
    }


	/**
	 * With a listener already set, the new one is passed to it, so listeners form a chain behind
	 * the first.
	 */
	public void setIssuerConsignmentListener(IssuerConsignmentListener listener) {
		if (hasIssuerConsignmentListener()) {
			consignmentListener.setIssuerConsignmentListener(listener);
		} else {
			consignmentListener = listener;
		}

	}

	/**
	 * Matches by identity: clears the head if it is the given listener, otherwise asks the head to
	 * remove it further down the chain.
	 */
	public void unsetIssuerConsignmentListener(IssuerConsignmentListener listener) {

		if (consignmentListener == listener) {
			consignmentListener = null;
		} else if (hasIssuerConsignmentListener()) {
			consignmentListener.unsetIssuerConsignmentListener(listener);
		}
	}

	public boolean hasIssuerConsignmentListener() {
		return (consignmentListener != null);
	}

	/**
	 * Only the head listener is called; reaching chained listeners is up to it.
	 */
	public void sendIssuerConsignmentEvent(IssuerConsignmentEvent event) throws WorkflowException {
		trace("sendIssuerConsignmentEvent(): " + event.getClass().getName());
		if (hasIssuerConsignmentListener()) {
			consignmentListener.haveIssuerConsignmentEvent(event,
					this.getWorkflowContext());
		}
	}
	
	

	/**
	 * The current state handles the event only while the consignment is incomplete, but the event
	 * is passed on to request listeners in every case.
	 */
	public void haveRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) throws WorkflowException {

		traceWithData("haveIssuerRequestEvent(): " + event.getEventType());

		if (!isComplete() ) {

			((IssuerConsignmentState) getState()).issuerCardRequestEvent(event,workflowContext);
		}

		sendRequestEvent(event, workflowContext);
	}

	public String[] getRequiredResources() {
		return null;
	}


	public Consignment getConsignment() {
		return this;

	}
	
	
	public void setConsignmentData(IssuerConsignmentData data){
		consignmentdata = data;
	}
	
	public IssuerConsignmentData getConsignmentData(){
		return consignmentdata;
	}
	
	/**
	 * True only on positive multiples; with size 50, counts 50 and 100 are boundaries while 0 and
	 * 49 are not.
	 */
	private boolean isTransactionBoundary(int count) {
		return ((count > 0 ) && ((count % this.getTransactionSize()) == 0));
	}

	/**
	 * Once all delivery packages of this consignment are ready, records the delivery time,
	 * notifies the listener and marks all delivery packages as done.
	 */
	private void notifyConsignmentDeliveriesComplete() throws WorkflowException {
		  // The marker check lets the ready event fire only once; setting the marker afterward
		  // also switches getDeliveryPackagesCount to the created-minus-failed formula.
		  if(!allDeliveryPackagesDone() && checkAllDeliveryPackagesReady()){
			  consignmentdata.setDeliveryTime(new Timestamp(System.currentTimeMillis()));
			  sendIssuerConsignmentEvent(new DeliveryPackagesReadyIssuerConsignmentEvent(this));
			  setAllDeliveryPackagesDone();
		  }
	}

	/**
	 * Ready when creation is complete and every non-failed created request has a package; for
	 * example 10 created, 2 failed and 8 packages.
	 */
	private boolean checkAllDeliveryPackagesReady() {
        if(isCreationComplete() &&
                (getDeliveryPackagesCount() > 0) &&
                ((getCreatedRequestsCount() - getFailedRequestsCount()) == getDeliveryPackagesCount())){
            return true;
        }
        return false;
	}
	
	/**
	 * Fires when every created request has joined as either successful or failed.
	 */
	private void notifyConsignmentProcessingComplete() throws WorkflowException {
		  if(isCreationComplete() 
				  	&& (getCreatedRequestsCount() == (getSuccessfulRequestsCount() + getFailedRequestsCount()))){			  
			  sendIssuerConsignmentEvent(new ProcessedIssuerConsignmentEvent(this));
		  }
	}

	
	/**
	 * Clears the batch flag, then loops. It enters the current state and hands the shared context
	 * this workflow's context. It stops on a final state, or else advances with next(). It returns
	 * as soon as the new state is a processing state, so further progress comes from child joins
	 * and events. A state whose next() is itself is simply entered again.
	 */
	public void moveToNextState() throws WorkflowException
	{
		logger.trace("Enter moveToNextState()");
		setBatchComplete(false);
		while (true)
		{
			logger.trace("Issuer Consignment: " + this.getSourceFilename() + " and state name: " + this.getState().getStateName());
			this.getState().enter();
			if (this.getSharedWorkflowContext() != null) {
				logger.trace("Setting the workflow context for Issuer Consignment "+this.getSourceFilename());
				this.getSharedWorkflowContext().setWorkflowContext(super.getWorkflowContext());
			}

			if (this.getState().isFinal())
			{
				logger.trace("Consignment completed");
				completed = true;
				event("Consignment completed");
				event("End of batch");
				return;
			}

			logger.trace("Changing state for Issuer Consignment: " + this.getSourceFilename());
			ConsignmentState oldState	= this.getState();
			ConsignmentState newState	= oldState.next();
			event("Changing state: " + oldState.getStateName() + " -> " + newState.getStateName());
			if (oldState != newState)
			{
				this.setState(newState);
				this.setBatchComplete(false);
			}
			
			if(newState.getStateName().equals("Processing")){
			    logger.trace("Exit moveToNextState() : Processing");
			    return;
			}else if(newState.getStateName().equals("ProcessingSingleConsignment")){
				logger.trace("Exit moveToNextState() : ProcessingSingleConsignment");
				return;
			}
		}
	}
	
	/**
	 * Retries immediately on workflow or concurrent-modification exceptions. Otherwise the flags
	 * are checked in order: completed, then terminal error, then creation complete (fully forked),
	 * else succeeded.
	 */
	public com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn workflowMessage(com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData workflow)
	{
		WorkflowReturn retVal;
		try {
			moveToNextState();
		} catch (WorkflowException x) {
			logger.warn("Workflow exception occurred", x);
			return WorkflowReturn.createRetrying(0, "Workflow exception caught", x);
		} catch (ConcurrentModificationException x) {
			logger.warn("Workflow exception occurred - concurrent modification error", x);
			return WorkflowReturn.createRetrying(0, "Workflow exception caught", x);
		}

		if (this.completed) {
			retVal = com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn.createCompleted();
		} else if (this.terminalError) {
			retVal = com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn.createFailed("IssuerConsignment: encountered a terminal error", null);
		} else if (this.creationComplete) {
				retVal = com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn.createFullyForked(0);

		} else {
			retVal = com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn.createSucceeded();
		}
		return retVal;
	}

	/**
	 * A DP_SENT_TO_SDS event counts one delivery package. Every event then reruns the delivery
	 * check, and no reply is needed unless that check throws, which asks for a retry.
	 */
	public com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn workflowEvent(com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData workflow, int eventNumber, java.io.Serializable data)
	{
		if( eventNumber == DP_SENT_TO_SDS){
			// The context ignores the request argument, so null is passed.
			context.addDeliveryPackage(null);
		}

		try {
			notifyConsignmentDeliveriesComplete();
		} catch (WorkflowException x) {
			logger.warn("Exception caught", x);
			return WorkflowReturn.createRetrying(0, "Exception caught", x);
		}
		return WorkflowReturn.createNull("No response required");
	}

	public com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn workflowTimedOut(com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData workflow)
	{
		return WorkflowReturn.createFailed("IssuerConsignment: workflow timed out", null);
	}

	/**
	 * Counts the child as successful or failed, then reruns the delivery check. It returns
	 * succeeded when all children have joined and the joined count equals the validated count. It
	 * returns fully forked when forking is done and the forked count equals the validated count.
	 * Otherwise it returns a null reply and waits.
	 */
	public com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn workflowJoin(com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData workflow, boolean succeeded, com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData readOnlyChildData)
	{
	    logger.debug("--> workflowJoin(): succeeded - " +succeeded + " enter()");
		
		IssuerCardRequest request = (IssuerCardRequest)readOnlyChildData.getWorkflow();
		WorkflowReturn wr = null;
		if (succeeded) {
			logger.trace("Message is -->"+request.getResultMessage());
			// A succeeded join whose result message names the bureau failure is counted as neither
			// successful nor failed; its delivered package counts it as a failed delivery to card.
			if(request.getResultMessage() == null || request.getResultMessage().indexOf("Card was not produced due to failure at bureau") <= -1) {
				context.addSuccessfulRequest(request);
				logger.info("requestSucceeded(): " + request.getTrackingId());
			}
		} else {
			context.addFailedRequest(request);
			logger.info("requestFailed(): " + request.getTrackingId());
		}
		
		try {
			notifyConsignmentDeliveriesComplete();
		} catch (WorkflowException x) {
			logger.warn("Exception caught", x);
			return WorkflowReturn.createRetrying(0, "Exception caught", x);
		}
		

		logger.debug(" Forked Children Count :" +workflow.getForkedChildrenCount() +"  " + "- Joined children count :" + workflow.getJoinedChildrenCount() +
				"validated request count :" + this.getValidatedRequestsCount() );
		WorkflowStub stub = (WorkflowStub)workflow;
		// For example, 8 validated requests with all 8 children joined ends the consignment's
		// processing here.
		if(stub.allChildrenJoined() && (this.getValidatedRequestsCount() == workflow.getJoinedChildrenCount())){
			wr = WorkflowReturn.createSucceeded();
			try {
				notifyConsignmentProcessingComplete();
			} catch (WorkflowException x) {
				// A failure to send the processed event is only logged; the join still reports
				// succeeded.
				logger.warn("Error during workflowJoin",x);
			}
			logger.debug(" All forked children joined");
		} else {
				if(stub.isFullyForked() && (this.getValidatedRequestsCount() == workflow.getForkedChildrenCount())){
				wr = WorkflowReturn.createFullyForked(0);
				logger.debug(" Fully forked..waiting for children to complete");
			} else{
				wr = WorkflowReturn.createNull("waiting to get fully forked and forked children to join");
				logger.debug(" Not fully forked");
			}
		}

		logger.debug("--> workflowJoin(): succeeded - " +succeeded + " exit()");
		return wr;
	}

	/**
	 * Called once every child has joined, to mark processing completed.
	 */
	public com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn workflowFullyJoined(com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData workflow)
	{
		processingCompleted();
		return com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn.createSucceeded();
	}

	public void setWorkflowStubOID(BigDecimal stubOID) {
		this.getWorkflowContext().setWorkflowStubOID(stubOID);
	}
	
	/**
	 * Labels profiling output with the current state's name.
	 */
	public String getProfilingContext(WorkflowData workflow) {
		return "IsCon: " + IssuerConsignmentState.stateNameForStateNumber(this.getStateNumber());
	}

	public String getLoggingContext(WorkflowData workflow) {
		return "IsCon[" + this.sourceFilename + "]";
	}

	public Boolean shouldLockWorkflow() {
		return null;
	}
	
	public String getCurrentState() {
		return IssuerConsignmentState.stateNameForStateNumber(this.getStateNumber());
	}
	
	/**
	 * Returns a tracking ID only when the consignment holds exactly one request and the
	 * ParkWorkflow property is "false".
	 */
	public String getTrackingId() {
		// Two cursors are opened because the first is used up by counting; both are closed on
		// return. The request is returned only when there is exactly one.
		Iterator iter = this.getRequests();
		Iterator iterReq = this.getRequests();
		try {
		int i = 0;
		while (iter.hasNext()) {
			iter.next();
			i++;
		}
		if (i == 1 && System.getProperty("ParkWorkflow").equals("false")) {
			try{
			IssuerCardRequest req = (IssuerCardRequest)iterReq.next();
			return req.getDetails().getCardRequestDetails().getTrackingId();	
			}catch (NullPointerException ne){
				return null;
			}
		} else {
			return null;
		}
		} finally {
			((CursoredStreamIterator) iter).close();
			((CursoredStreamIterator) iterReq).close();
		}
	}

	public IssuerConsignmentContext getIssuerConsignmentContext(){
		return context;
	}
	
	/**
	 * Looks up the consignment by source filename through the unit of work; readObject yields null
	 * when no row matches.
	 */
	public static IssuerConsignment locateByFileName(UnitOfWork uow, String fileName) {
		ExpressionBuilder builder	= new ExpressionBuilder();
		Expression fileExp			= builder.get("sourceFilename").equal(fileName);
		return (IssuerConsignment)uow.readObject(IssuerConsignment.class, fileExp);
	}
	
	/**
	 * Decompresses at most once per instance and caches the text in a transient field; without
	 * stored bytes it returns whatever is cached, possibly null.
	 */
	public String getSourceRequest() {
		if(this.decompressedSourceRequest == null && this.requestMessage != null)
			this.decompressedSourceRequest = getRequestMessage();
		return this.decompressedSourceRequest;
	}

}
