/*
 * Models a card manifest upload as a request persisted through an EclipseLink unit of work, and
 * runs it through validate, prepare and finalise steps. The create factories reject a reused
 * tracking id, register the new object with the context's unit of work, record transition 10→20
 * and leave it in state 20. workflowMessage hands each step to an
 * UploadRequestStateTransitionAdaptor and stops at the first step that fails. On success it writes
 * PROCESSINGSTATE=SUCCEEDED and sets state 140; on failure it may roll back, records the failure
 * code and reason, writes PROCESSINGSTATE=FAILED and sets state 200. Most data accessors read
 * through to the UploadManifestRequestDetails passed in at creation.
 */
package com.evvalio.pma.request.uploadrequest;

import com.evvalio.pma.application.BOMDataInterpreter;
import com.evvalio.pma.application.BOMUploadDataInterpreter;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.ReportableRequest;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.PlatformSpecificDataInterpreter;
import com.evvalio.pma.platform.PlatformSpecificUploadDataInterpreter;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.CustomerSpecificDataInterpreter;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.statemachine.RequestStateAction;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.pma.request.workflow.RequestStateTransition;
import com.evvalio.pma.utils.PmaException;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Iterator;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.exceptions.OptimisticLockException;
import org.eclipse.persistence.sessions.UnitOfWork;

public class UploadManifestRequest 
	extends BaseRequestWorkflow 
	implements CardRequest, ReportableRequest 
{
	/**
	 * Prefix for the progress messages built in create; getTraceHeader spells the same text out
	 * separately, so changing this constant does not change the trace header.
	 */
	public static final String TRACE_PATTERN = "UPLOAD MANIFEST REQUEST";
	// Field Properties...
	private PMAProduct m_pmaproduct;
	private SoftCard softcard;

	private FullComponentSpecification m_componentspecification;
	private UploadManifestRequestDetails m_uploadmanifestdetails;

	private Timestamp date;
	private String description;
	/**
	 * Starts as an empty Vector, so getCardEvents on a factory-built instance gives an empty
	 * iterator; setCardEvents replaces the whole collection rather than adding to it.
	 */
	private java.util.Vector cardEvents = new java.util.Vector();

	/**
	 * Leaves date, description and the details null, so getDate and the accessors that read
	 * through the details work only once these have been set.
	 */
	public UploadManifestRequest (){
		super();

	}  // Used only by factories

	// Private constructor for object creation
	private UploadManifestRequest(WorkflowContext workflowContext,
		UploadManifestRequestDetails umd)
		throws com.evvalio.pma.request.RequestCreationException
	{
		// The tracking id comes from the details, so umd must be non-null before any field here is
		// assigned.
		super (workflowContext, umd.getTrackingId()); 
		date = new Timestamp(System.currentTimeMillis());
		description = "Card Manifest Upload";
		m_uploadmanifestdetails = umd;
	}

	private UploadManifestRequest(WorkflowContext workflowContext,
		UploadManifestRequestDetails umd, long d, Iterator events, String desc)
		throws com.evvalio.pma.request.RequestCreationException
	{
		super (workflowContext, umd.getTrackingId());
		m_uploadmanifestdetails = umd;
		date = new Timestamp(d);
		description = desc;
		// Consumes the iterator, and each element must be a CardEvent or the cast throws; every
		// event gets a back-reference to this request before it joins cardEvents.
		while(events.hasNext()){
			CardEvent event = (CardEvent)events.next();
			event.set_tlUploadManifestRequest(this); 
			cardEvents.add(event);	
		}

	}

	/**
	 * Variant without card events, and it always checks the tracking id, unlike the overload
	 * below.
	 */
	public static UploadManifestRequest create(UploadManifestRequestDetails umd, 
		WorkflowContext workflowContext)
		throws com.evvalio.pma.request.RequestCreationException
	{
		UploadManifestRequest result = null;
		String progressheader = TRACE_PATTERN + " : " + umd.getTrackingId() + " : CREATING : ";
		try {
			// A tracking id that already belongs to a reportable request is logged and rejected
			// before any object is built.
			if(Request.locateReportable(workflowContext, umd.getTrackingId()) != null)
			{
				String message = "Tracking number already used";
				Message.error(progressheader+message);
				throw new RequestCreationException(progressheader+message);
			}

			result = new UploadManifestRequest(workflowContext, umd);
			// registerObject returns the unit of work's working copy, so result is reassigned and
			// the transition and state set below land on the registered copy that will be
			// committed.
			result = (UploadManifestRequest) workflowContext.
				getUnitOfWork().registerObject(result);


			String message = "Created";

			// Records the move from state 10 to 20 with the message "... : CREATING : Created", so
			// every new request starts in state 20, which processStateTransition and
			// getCurrentState map to validation.
			result.getWorkflow().
				addTransition(new RequestStateTransition(10, 
					20, System.currentTimeMillis(), progressheader+message));
			result.setState(20);

			Message.event(progressheader + message);
		}
		catch (OptimisticLockException optimisticLockException) {throw optimisticLockException;}
		catch (DatabaseException databaseException){throw databaseException;}
		catch(RequestCreationException rce) {throw rce;}

		return result;
	}


	public static UploadManifestRequest create(UploadManifestRequestDetails umd, 
			Iterator cardEvents,WorkflowContext workflowContext)
			throws com.evvalio.pma.request.RequestCreationException 
		{
			UploadManifestRequest result = null;
			
			String progressheader = TRACE_PATTERN + " : " + umd.getTrackingId() + " : CREATING : ";
			
			try {
				// The duplicate check depends on the CHECKTRACKINGID system property, which
				// defaults to "true"; any other value, such as "false", skips the lookup and lets
				// a reused tracking id through.
				if(new String(System.getProperty("CHECKTRACKINGID","true")).equalsIgnoreCase("true"))
				{	
					if(Request.locateReportable(workflowContext, umd.getTrackingId()) != null)
					{
						String message = "Tracking number already used";
						Message.error(progressheader+message);
						throw new RequestCreationException(progressheader+message);
					}
				}
				
				// The date is the current time and the description is "Upload Manifest Request",
				// not the "Card Manifest Upload" text set by the other constructor.
				result = new UploadManifestRequest(workflowContext, umd, 
											   System.currentTimeMillis(), cardEvents, "Upload Manifest Request");
				result = (UploadManifestRequest) workflowContext.getUnitOfWork().
										registerObject(result);


				String message = "Created";

				result.getWorkflow().
					addTransition(new RequestStateTransition(10, 
								  20, System.currentTimeMillis(), progressheader + message));
				result.setState(20);

				Message.event(progressheader + message);
			}
			catch (OptimisticLockException optimisticLockException) { throw optimisticLockException; }
			catch (DatabaseException databaseException) { throw databaseException; }
			catch(RequestCreationException rce) { throw rce; }

			return result;
		}

	public SoftCard getSoftCard(){
		return this.softcard;
	}

	// Interfaces needed...

	
	public BOMDataInterpreter getBOMDataInterpreter()
	{
		return new BOMUploadDataInterpreter();
	}

	public PlatformSpecificDataInterpreter getPlatformSpecificDataInterpreter()
	{
		return new PlatformSpecificUploadDataInterpreter();
	}


	/**
	 * Combines this request's tracking id with the source, scope and destination held in the
	 * details, and always passes true as the last argument.
	 */
	public CardRequestDetails getCardRequestDetails(){
		CardRequestDetails crd = new CardRequestDetails(this.getTrackingId(), 
														m_uploadmanifestdetails.getSourceId(),
														m_uploadmanifestdetails.getScopeName(),
														m_uploadmanifestdetails.getDestinationId(),
														true);
		return crd;
	}

	public PMAProduct			getPMAProduct(){return m_pmaproduct;}
	public void					setPMAProduct(PMAProduct product){m_pmaproduct = product;}

	public UploadManifestRequestDetails getDetails() { return m_uploadmanifestdetails; }

	public FullComponentSpecification
				getFullComponentSpecification()	{return m_componentspecification; }

	public void setFullComponentSpecification(FullComponentSpecification fcs) {m_componentspecification = fcs;}

	public com.evvalio.stdsds.ejb.common.DestinationId getDestinationId(){
		return null;
	}

	public java.util.Iterator getCardEvents(){
		return cardEvents.iterator();
	}	

	public void setCardEvents(java.util.Vector events){
		cardEvents = events;
	}
	
	public void setSoftCard(SoftCard sc){
		softcard = sc;
	}
	
	public java.util.Iterator getRequestStateTransitions(){
		return getWorkflow().getHistory();
	}

	public RequestParts getProductPartDetails(){
		return m_uploadmanifestdetails.getProductPartData();
	}

	public long getDate(){
		// Timestamp.getTime() already includes the millisecond part of the nanos
		return date.getTime();
	}

	public String getDescription(){
		return description;
	}

	public DataStore getBusinessData(){

		return m_uploadmanifestdetails.getBusinessData();
	}

	public void report(RequestReporter reporter)
	{
		Message.trace(getTraceHeader()+"Dispatching to Reporter");
		reporter.reportUploadRequest(this);
	}

	/**
	 * Only the key "trackingId" is recognised and any other name gives null; name must be non-null
	 * because equals is called on it.
	 */
	public Object getField(String name)
	{
		if (name.equals(TRACKING_ID))
			return getTrackingId();

		return null;
	}

	/**
	 * Keeps only the consignment's primary key, not the consignment itself, so consignment must be
	 * non-null.
	 */
	public void setConsignment(Consignment consignment){
		consignmentPrimaryKey =
			consignment.getPrimaryKey();
	}


	////////////////////////////////////////////////////////////////////////////
	// Methods to implement the WorkflowInterface...

	private static final String TRACKING_ID = "trackingId";
	private BigDecimal consignmentPrimaryKey;

	protected String getTraceHeader()
	{
		return "UPLOAD MANIFEST REQUEST : "+getTrackingId()+" : ";
	}

	@Override
	public void processEvent(int eventId, Object eventData) {


	}

	public synchronized void setCardDeliveryResults(ResultOfStagedDelivery result) {

	}

	public BigDecimal getWorkflowStubOID()
	{
		return getWorkflowContext().getWorkflowStubOID();

	}

	public CustomerSpecificDataInterpreter getCustomerSpecificDataInterpreter() {
		return null;
	}

	public void moveToNextState() throws WorkflowException {
		processStateTransition(this.getState());

	}

	/**
	 * One step of the state machine: 20 validates and goes to 30 or 200, 30 prepares and goes to
	 * 50 or 52, and 52 recovers and goes to 200 or 300. Any other state keeps the default 200. For
	 * example, a failed preparation in state 30 records 30→52 and sets 52, so the next call runs
	 * recovery. Every call records a transition with an empty message before setting the state.
	 */
	protected void processStateTransition(WorkflowContext workflowContext,int currentstate){
		boolean result = true;
		int nextstate = 200; 
		String transitionmessage = "";

		switch(currentstate){

			case 20:
				ValidatingRequestState validatingstate = 
				new ValidatingRequestState(getTraceHeader(),getResult(),this);
				result = validatingstate.process(workflowContext);
				if(result){
					nextstate = 30;
				}
				else{
					nextstate = 200;
				}
				 
				break;

			case 30:
				PreparingRequestState preparingstate = 
				new PreparingRequestState(getTraceHeader(),getResult(),this);
				result = preparingstate.process(workflowContext);
				if(result){
					nextstate = 50;
				}
				else {
					nextstate = 52;
				}
				
				break;

			case 52:
				RecoveringRequestState rollbackstate = 
				new RecoveringRequestState(getTraceHeader(),getResult(),this);
				result =  rollbackstate.process(workflowContext);
				if(result){
					nextstate = 200;
				}
				else{
					// Could do some more error handling here..
					nextstate =  300;
				}
				break;
		}
		getWorkflow().addTransition(new RequestStateTransition(currentstate, nextstate, 
																   System.currentTimeMillis(), transitionmessage));
		setState(nextstate);

	}

	public RequestStateAction getNextState(int currentstate, boolean postconditionstatus)
	{
		// Looks up the table with true whatever postconditionstatus holds, then turns the
		// resulting state number into its state object.
		int nextstate = CardRequestStateTable.next(currentstate, true);
		return getCurrentState(nextstate);
	}

	public RequestStateAction getCurrentState(int currentstate)
	{
		CardRequestState result = null;
		// Only states 20 and 30 map to state objects; every other state, end states included,
		// gives null.
		switch (currentstate)
		{
			case 20: result = new ValidatingRequestState(getTraceHeader(), getResult(), this); break;
			case 30: result = new PreparingRequestState(getTraceHeader(), getResult(), this); break;
			
			default: break;
		}
		return result;
	}

	public void processEvent(int eventId) {
		
	}

	/**
	 * Runs validate, then prepare only if validation passed, then finalise only if preparation
	 * passed, so a false flag means that step either failed or never ran.
	 */
	public WorkflowReturn workflowMessage(WorkflowData workflow)
	{

		boolean validateSuccessful = false;
		boolean prepareSuccessful = false;
		boolean finalisationSuccessful = false;

		UploadRequestStateTransitionAdaptor uploadadaptor = 
			new UploadRequestStateTransitionAdaptor(this);

		// The assignment inside the condition stores the validation outcome so the failure branch
		// can still see it.
		if(validateSuccessful = uploadadaptor.validate(getWorkflowContext())){
			prepareSuccessful = uploadadaptor.prepare(getWorkflowContext());
			if(prepareSuccessful){
				finalisationSuccessful = uploadadaptor.finalise(getWorkflowContext());
			}
		}

		if(validateSuccessful && prepareSuccessful && finalisationSuccessful){
			// This is the happy path...
			getBusinessData().addElement(new SimpleDataStoreElement("PROCESSINGSTATE", "SUCCEEDED"));
			setState(140);
			return WorkflowReturn.createCompleted();

		}

		else{

			// Rollback runs only once validation has passed, that is after a failed prepare or
			// finalise. If rollback itself fails, an alarm is raised but the request still ends in
			// state 200.
			if(validateSuccessful){
				// We may need to do some rollback depending on the failure
				// scenario.
				if(!uploadadaptor.rollback(getWorkflowContext())){
					// This is not good...
					Message.alarm("UploadRequest has failed and is unrecoverable:" + 
									getResultMessage());
				}
			}

			// The failure code and message come from this request's result and are stored in the
			// business data.
			recordException(this,
							new PmaException(getResultMinorCode(),getResultMessage())
						   );

			
			getBusinessData().addElement(new SimpleDataStoreElement("PROCESSINGSTATE", "FAILED"));
			
			setState(200);
			return WorkflowReturn.createFailed("UploadManifestRequest: CardRequestState = FAILED_END_STATE", null);
		}


	}


	/**
	 * A timeout reports failure but leaves the state and business data as they are.
	 */
	public WorkflowReturn workflowTimedOut(WorkflowData workflow) {

		return WorkflowReturn.createFailed("UploadManifestRequest: workflow timed out", null);
	}
	
	public WorkflowReturn workflowFullyJoined(WorkflowData workflow) {

		return WorkflowReturn.createSucceeded();
	}
	
	public WorkflowReturn workflowJoin(WorkflowData workflow,
			boolean childSucceeded, WorkflowData readOnlyChildData) {

		return WorkflowReturn.createSucceeded();
	}
	
	public void setWorkflowStubOID(BigDecimal stubOID)
	{
		getWorkflowContext().setWorkflowStubOID(stubOID);
	}

	/**
	 * Joins "CmuRq " with the name of the current state, for example when the request is in state
	 * 20.
	 */
	public String getProfilingContext(WorkflowData workflow)
	{
		return "CmuRq " + 
			   CardRequestState.StatetoString(getState()); 
	}

	public String getLoggingContext(WorkflowData workflow)
	{
		// Chains onto the parent's logging context, so the workflow must carry parent data.
		return "CmuRq[" + getTrackingId() + "]." + 
			   workflow.getReadOnlyParentData().getLoggingContext();
	}

	/**
	 * Writes the code as text through string concatenation and the reason as given; both entries
	 * go into the details' business data store.
	 */
	private void recordException(UploadManifestRequest request, 
							 		PmaException pmaException ){

		getBusinessData().addElement(
									new SimpleDataStoreElement("FAILED_CODE", 
															   "" +
															   pmaException.getErrorCode()
															   ));
		getBusinessData().addElement(
									new SimpleDataStoreElement("FAILED_REASON", 
															   pmaException.getErrorMessage()
															   ));
	}

	public CardRequestListener getCardRequestListenerifNull() {
		return null;
	}

	public DataStore getCardPersonalisationData() {
		return this.getDetails().getPlatformSpecificData();
	}

	public String getRequestTypeId() {
		return "UPLOAD";
	}

	public void dropResults(UnitOfWork uow) {
		// Deletes the stored result object from the unit of work only if one exists, then clears
		// the reference, so a second call deletes nothing.
		if (result.getValue() !=  null)
			uow.deleteObject(result.getValue());
		result.setValue(null);
	}

	/**
	 * Asks each part detail to drop its personal data store within the same unit of work; the
	 * product part data must be non-null.
	 */
	public void dropPersonalDataStores(UnitOfWork uow) {
		RequestParts parts = getProductPartDetails();
		Iterator<RequestPartDetails> details = parts.getRequestPartDetails();
		while (details.hasNext())
		{
			RequestPartDetails detail = details.next();
			detail.dropPersonalDataStore(uow);
		}
	}

}
