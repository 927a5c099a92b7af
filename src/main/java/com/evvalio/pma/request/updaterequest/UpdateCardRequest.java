/*
 * Runs a card update request as a persisted workflow that is created once per tracking id and then
 * driven through numbered states. create() rejects a tracking id that is already in use, records
 * the 10 to 20 transition, sets state 20 and registers the request with the unit of work. From
 * then on, getNextState and getCurrentState turn each state number into a fresh state object, and
 * most of these objects receive this request as their data source. workflowEvent and
 * acceptReturnData take in delivery notifications 101 and 115 and move the state through
 * CardRequestStateTable. When the NKAM customer setting is on and an MSA part has action 1 or 4,
 * tidyBOM copies the new MSA ISIN into the card history.
 */
package com.evvalio.pma.request.updaterequest;

import com.evvalio.pma.application.BOMDataInterpreter;
import com.evvalio.pma.application.BOMUpdateDataInterpreter;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.ReportableRequest;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.datagathering.BOMDataStore;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.platform.PlatformSpecificDataInterpreter;
import com.evvalio.pma.platform.PlatformSpecificUpdateDataInterpreter;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.RequestDeliveryResultException;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.CustomerSpecificDataInterpreter;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.AsynchGatheringDataState;
import com.evvalio.pma.request.statemachine.BuildingDeliveryPackageState;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.statemachine.CardRequestStateTable;
import com.evvalio.pma.request.statemachine.DispatchingDeliveryPackageState;
import com.evvalio.pma.request.statemachine.GatheringDataState;
import com.evvalio.pma.request.statemachine.InterpretDeliveryPackageReturnState;
import com.evvalio.pma.request.statemachine.RequestStateAction;
import com.evvalio.pma.request.statemachine.StoredDeliveryPackageState;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.pma.request.workflow.RequestStateTransition;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;
import com.evvalio.stdsds.ejb.common.DestinationId;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.exceptions.OptimisticLockException;
import org.eclipse.persistence.sessions.UnitOfWork;

public class UpdateCardRequest extends BaseRequestWorkflow implements SimpleDataSource, CardRequest
{

	private static Logger logger=Logger.getLogger(UpdateCardRequest.class);

	/**
	 * Prefix for the progress messages built in create(); getTraceHeader writes the same text as
	 * its own literal.
	 */
	public final static String TRACE_PATTERN = "UPDATE CARD REQUEST";

	// Set when the CustomerName system property is NKAM; enables the MSA ISIN handling.
	static private boolean NKAM_UPDATE = false;

	// AID used for MSA; may be overridden by the MSA_AID system property.
	static private String MSA_AID = "D528005129010001020000";

	public static final String PART_ID = "part id";

	/**
	 * Runs once when the class loads, so changes to the CustomerName or MSA_AID system properties
	 * after that have no effect.
	 */
	static 
	{
		if ("NKAM".equals(System.getProperty("CustomerName")))
		{
			NKAM_UPDATE = true;
		}

		MSA_AID = System.getProperty("MSA_AID", MSA_AID);
	}

	/********************************************************************************/
	private SoftCard softcard;

	/**
	 * Taken from the UpdateRequestDetails in the constructor; it supplies the source, destination
	 * and forced values read by getField, getFields and getDestinationId.
	 */
	private CardRequestDetails cardrequestdetails;

	private UpdateRequestDetails m_updaterequestdetails;

	/**
	 * Handed to DispatchingDeliveryPackageState at state 100; because the field is transient, it
	 * is not kept when the request is serialized.
	 */
	private transient DeliveryPackageHolder deliverypackage;
	
	/**
	 * Copied from the staged delivery result in setCardDeliveryResults; stays false until a result
	 * arrives.
	 */
	private boolean deliverycancelled;
	
	/**
	 * When a delivery is cancelled, this is filled from the result's message text in
	 * setCardDeliveryResults.
	 */
	private String cancelRequestTrackingNo; 

	/**
	 * Set in create() to the same listener as the base request listener;
	 * unsetUpdateRequestListener leaves it unchanged.
	 */
	private CardRequestListener updateRequestListener = null;

	/**
	 * Leaves every field unset; create() is the path that fills in the details and the state.
	 */
	public UpdateCardRequest()
	{
	}

	/**
	 * The base class gets the tracking id from the card request details, and both details fields
	 * point into the same UpdateRequestDetails.
	 */
	private UpdateCardRequest(WorkflowContext context, UpdateRequestDetails details) throws RequestCreationException {
		super(context,details.getCardRequestDetails().getTrackingId());
		cardrequestdetails=details.getCardRequestDetails();
		m_updaterequestdetails = details;
	}

	//////////////////////////////////////////////////////////////////////////////////////

	/**
	* Creates a new update request and registers it with the unit of work.
	*/

	public static UpdateCardRequest create(UpdateRequestDetails urd, WorkflowContext workflowContext,CardRequestListener listener) throws RequestCreationException
	{
		logger.trace("Enter create(..)");
		UpdateCardRequest updaterequest = null;
		String progressheader = TRACE_PATTERN + " : " + urd.getCardRequestDetails().getTrackingId() + " : CREATING : ";
		String message;
		try {
			// A duplicate tracking id is rejected before anything is built; the exception thrown
			// here is caught by the RequestCreationException handler below, so the listener still
			// gets a failed validation event.
			if (Request.locateReportable(workflowContext, urd.getCardRequestDetails().getTrackingId()) != null)
			{
				String message1 = "Tracking Id Already Exists";
				logger.error(progressheader + message1);
				throw new RequestCreationException(progressheader+message1);
			}

			updaterequest = new UpdateCardRequest(workflowContext, urd);

			message = "Created";

			updaterequest.setRequestListener(listener);

			updaterequest.setUpdateRequestListener(listener);

			// The history entry for 10 to 20 is added before setState(20), so the recorded
			// transition and the current state agree before registration.
			updaterequest.getWorkflow().addTransition(new RequestStateTransition(10, 20, System.currentTimeMillis(), progressheader + message));

			updaterequest.setState(20);

			// registerObject returns the unit of work's working copy, and the local reference is
			// replaced so the caller gets the copy whose changes are tracked.
			updaterequest = (UpdateCardRequest) workflowContext.getUnitOfWork().registerObject(updaterequest);

			logger.info(progressheader + message);

		}
		catch (OptimisticLockException optimisticLockException) {
			// Lock and database failures are rethrown unchanged here; without these handlers they
			// would reach the Throwable handler and be wrapped as a RequestCreationException.
			throw optimisticLockException;
		}
		catch (DatabaseException databaseException) {
			throw databaseException;
		}
		catch (RequestCreationException rce)
		{
			logger.debug("Send CardRequestValidationEvent(failed) to listener");
			// A new, unregistered request is built only to carry the FAIL result to the listener;
			// a failure to send the event raises an alarm, and the original exception is still
			// thrown.
			updaterequest = new UpdateCardRequest(workflowContext, urd);
			updaterequest.setResult("FAIL",rce.getErrorCode(),rce.getErrorMessage());
			if (listener != null)
			{
				try
				{
					listener.haveRequestEvent(new CardRequestValidationEvent(updaterequest, false), workflowContext);
				} catch (WorkflowException we)
				{
					Message.alarm("Workflow Exception caught sending Card Request Validation Event", we);
				}
			}
			throw rce;
		}
		catch (Throwable t)
		{
			// Any other failure is logged as "Already Exists" and wrapped in a
			// RequestCreationException that carries only t.toString().
			message = "Already Exists";
			logger.error(progressheader + message);
			throw new RequestCreationException(t.toString());
		}
		return updaterequest;
	}

	public SoftCard getSoftCard()
	{
		return softcard;
	}

	/**
	 * A null softcard is only logged, at info level, with a new Exception so the stack trace shows
	 * the caller; nothing is thrown and the null is still stored.
	 */
	private void logSoftCardIfNull(String methodName, SoftCard softcard) {
		if(softcard == null) {
			//message
			String msg = methodName + " Softcard is null. Please ignore this";
			//exception
			Exception e = new Exception(msg);
			//let's log it.
			logger.info(methodName,e);
		}
	}

	public void setSoftCard(SoftCard sc)
	{
		  logSoftCardIfNull("setSoftCard()", sc);
		  softcard=sc;
	}

	public UpdateRequestDetails getDetails()
	{
		return m_updaterequestdetails;
	}

	public CustomerSpecificDataInterpreter getCustomerSpecificDataInterpreter()
	{
		return null;
	}

	/**
	 * Returns null unless a workflow context with workflow data is present; the ID itself is read
	 * from the workflow stub, not from the workflow data.
	 */
	public String getCorrelationID()
	{
		String correlationID = null;
		if(getWorkflowContext()!= null && getWorkflowContext().getWorkflowData()!= null)
		{
			correlationID = getWorkflowContext().getWorkflowStub().getCorrelationID();
		}
		return correlationID;
	}


	/**
	 * Always passes true as the second table argument; the next state number is then resolved by
	 * getCurrentState, so a number that has no case gives null.
	 */
	public RequestStateAction getNextState(int currentstate, boolean postconditionstatus)
	{
		if(logger.isDebugEnabled())
		{
			logger.debug("Enter getNextState() current = " + CardRequestState.StatetoString(currentstate) + " : " + currentstate);
		}

		int nextstate = CardRequestStateTable.next(currentstate, true, postconditionstatus);

		if(logger.isDebugEnabled())
		{
			logger.debug("Exit getNextState() updated = " + CardRequestState.StatetoString(nextstate) + " : " + nextstate);
		}

		return getCurrentState(nextstate);
	}

	/**
	 * Builds a new state object on every call. States 52, 65, 95, 105 and 121 all map to
	 * RecoveringRequestState, and 91, 123, 124 and 125 all map to FinalisingRequestState; any
	 * other number logs an error and returns null.
	 */
	public RequestStateAction getCurrentState(int currentstate)
	{
		if(logger.isTraceEnabled())
			{
				logger.trace("Enter getCurrentState(" + currentstate + ")");
			}

		CardRequestState state = null;

		switch (currentstate) {
			case 30: {
					state = new ValidatingRequestState(getTraceHeader(),getResult(),this);
					break;
				}
			case 50: {
					state = new PreparingRequestState(getTraceHeader(),getResult(),this);
					break;
				}
			case 52: {
					state = new RecoveringRequestState(getTraceHeader(),getResult(),this);
					break;

				}
			case 65: {
              state = new RecoveringRequestState(getTraceHeader(),getResult(),this);
              break;
            }
			case 70: {
					state = new GatheringDataState(getTraceHeader(),getResult(),getRequestListener(), getSoftCard(),this);
					break;
				}
			case 85: {
				state = new AsynchGatheringDataState(getTraceHeader(), getResult(), getRequestListener(),getSoftCard(), this);
				break;
				}
			case 91: {
					state = new FinalisingRequestState(getTraceHeader(),getResult(),this);
					break;
				}
			case 90: {
					state = new BuildingDeliveryPackageState(getTraceHeader(),getResult(),getRequestListener(),getSoftCard(), this, this);
					break;
				}
			case 95: {
					state = new RecoveringRequestState(getTraceHeader(), getResult(), this);
					break;
				}
			case 100: {
					// Example: at state 100 the dispatcher gets the transient delivery package and
					// the plain destination id string from the card request details.
					state = new DispatchingDeliveryPackageState(getTraceHeader(), getResult(), getRequestListener(), getSoftCard(), this, deliverypackage, getCardRequestDetails().getDestinationId());
					break;
				}
			case 101: {
					if(logger.isTraceEnabled())
					{
						logger.trace("getRequestListener() in DELIVERY_PACKAGE_STORED_IN_SDS_STATE" + getRequestListener());
					}
					state = new StoredDeliveryPackageState(getTraceHeader(), getResult(), getRequestListener(), this);
					break;
				}
			case 105:
			{
			  state = new RecoveringRequestState(getTraceHeader(),getResult(),this);
			  break;
			}

			case 115: {
					if(logger.isTraceEnabled())
					{
						logger.trace("getRequestListener() in SDS_RETURN_NOTIFICATION_RECIEVED_STATE " + getRequestListener());
					}
					// The return-interpreting state is given the delivery result already stored by
					// setCardDeliveryResults, so event 115 must be accepted before this state is
					// built.
					state = new InterpretDeliveryPackageReturnState(getTraceHeader(), getResult(), getRequestListener(), this, getSoftCard(), this.getTrackingId(), getCardDeliveryResults());
					break;
				}
			case 121:
			{
			  state = new RecoveringRequestState(getTraceHeader(),getResult(),this);
			  break;
			}
			case 123: {
					state = new FinalisingRequestState(getTraceHeader(),getResult(),this);
					break;
				}
			case 124: {
					state = new FinalisingRequestState(getTraceHeader(),getResult(),this);
					break;
				}
			case 125: {
					state = new FinalisingRequestState(getTraceHeader(),getResult(),this);
					break;
				}
			default: {
					logger.error(getTraceHeader() + " STATE MACHINE ERROR : Unable to resolve current state : " + CardRequestState.StatetoString(currentstate));
				}
		} //end switch

		if(logger.isTraceEnabled())
		{
			logger.trace("Exit getCurrentState() --> " + state);
		}

		return state;

	}


	public String[] getRequiredResources(int state) {
		return(super.getRequiredResources(state));
	}

	/**
	 * Synchronized, and only the first result is kept: once getCardDeliveryResults is non-null,
	 * any later call throws before changing any field.
	 */
	public synchronized void setCardDeliveryResults(ResultOfStagedDelivery result)	throws RequestDeliveryResultException
	{
		if(getCardDeliveryResults()!=null){
			RequestDeliveryResultException rdre = new 	RequestDeliveryResultException
			("Card Delivery Result already received: ignoring later results");
			throw rdre;
		}
		stagedDeliveryResult = result;
		
		
		deliverycancelled = result.isDeliveryCancelled();
		
		
		if (deliverycancelled){
			// For a cancelled delivery, the result message is treated as the tracking number of
			// the cancel request.
			String trackingId = result.getResultMessage();
			if (logger.isTraceEnabled()){
				logger.trace("Delivery was cancelled so set CancelRequestTrackingNo: "+trackingId);
			}
			cancelRequestTrackingNo=trackingId;
		}
			logger.info(getTraceHeader() +  " Set Card Delivery Results");
	}
	
	public boolean isDeliveryCancelled(){
		return deliverycancelled;
	}
	
	private ResultOfStagedDelivery getCardDeliveryResults(){
		ResultOfStagedDelivery newSDR = getStagedDeliveryResult();
		return newSDR;
	}
	
	/**
	 * Returns a new interpreter on each call; the same is true of the platform-specific
	 * interpreter below.
	 */
	public BOMDataInterpreter getBOMDataInterpreter() {
		return(new  BOMUpdateDataInterpreter());
	}

	public PlatformSpecificDataInterpreter getPlatformSpecificDataInterpreter() {
		return new PlatformSpecificUpdateDataInterpreter();
	}

	public CardRequestDetails getCardRequestDetails()
	{
		return cardrequestdetails;
	}

	public Iterator getRequestStateTransitions(){
		return getWorkflow().getHistory();
	}

	/**
	 * With debug logging on, writes each part and each of its personalisation elements to the log;
	 * the same part data set is returned either way.
	 */
	public RequestParts getProductPartDetails()
	{
		if(logger.isDebugEnabled())
		{
			logger.debug("getProductPartDetails()");

			Iterator it = m_updaterequestdetails.getProductPartDataSets().getRequestPartDetails();
			while(it.hasNext())
			{
				RequestPartDetails rpd = (RequestPartDetails) it.next();
				logger.debug(rpd.toString());

				Iterator it1 = rpd.getPersonalisationData().getElements();
				while(it1.hasNext())
				{
					Object o = it1.next();
					if(logger.isDebugEnabled())
					{
						logger.debug("Data Item: " + o);
					}
				}
			}
		}

		return m_updaterequestdetails.getProductPartDataSets();

	}

	public DataStore getBusinessData()
	{
		return m_updaterequestdetails.getBusinessData();
	}

	public void report(RequestReporter reporter)
	{
		if(logger.isTraceEnabled())
			{
				logger.trace(getTraceHeader() + "Dispatching to Reporter");
			}

		reporter.reportUpdateRequest(this);
	}

	/**
	 * Builds a new DestinationId on each call from the scope name and id in the card request
	 * details.
	 */
	public DestinationId getDestinationId()
	{
		DestinationId destination_id = new  DestinationId();
		destination_id.scope=getCardRequestDetails().getDestinationScopeName();
		destination_id.id=getCardRequestDetails().getDestinationId();
		return destination_id;
	}

	protected RequestPartDetails getRequestPartDetails(String partId)
	{
		return m_updaterequestdetails.getProductPartDataSets().getSingleRequestPartDetails(partId);
	}

	/**
	 * The five fixed names are checked first, so a field of the same name in the update details is
	 * never reached; any other name is passed to the details. Example: "FORCED" returns
	 * cardrequestdetails.getForced().
	 */
	public Object getField(String fieldName) {
		if (fieldName.equals("REQUEST_TYPE_ID")) return "UPDATE";
		if (fieldName.equals("TRACKINGID")) return getTrackingId();
		if (fieldName.equals("SOURCEID")) return(cardrequestdetails.getSourceId());
		if (fieldName.equals("DESTINATIONID")) return(cardrequestdetails.getDestinationId());
		if (fieldName.equals("FORCED")) return(cardrequestdetails.getForced());
		return(getDetails().getField(fieldName));
	}

	/**
	 * Puts the same five fixed values that getField answers, then lets the update details add
	 * their own fields to the store.
	 */
	public void getFields(SeedValues store) {
		store.put("REQUEST_TYPE_ID","UPDATE");
		store.put("TRACKINGID",getTrackingId());
		store.put("SOURCEID",cardrequestdetails.getSourceId());
		store.put("DESTINATIONID",cardrequestdetails.getDestinationId());
		store.put("FORCED",cardrequestdetails.getForced());
		getDetails().getFields(store);
	}

	/**
	 * This data source is read-only, so every call throws, and the element name goes into the
	 * message.
	 */
	public void addElement(DataStoreElement element) {
		throw(new UnsupportedOperationException(getTraceHeader() + "addElement." + element.getName()));
	}

	public String getSimpleDataSourceName() {
		return("UpdateRequest");
	}

	/**
	 * Example: tracking id 42 gives "UPDATE CARD REQUEST : 42 : ".
	 */
	protected String getTraceHeader()
	{
		return("UPDATE CARD REQUEST : " + getTrackingId() + " : ");
	}

	public String getProfilingContext(WorkflowData workflow) { return("UpdRq " + CardRequestState.StatetoString(getState())); }
	public String getLoggingContext(WorkflowData workflow) { return("UpdReq[" + getTrackingId() + "]"); }

	/**
	 * Stores the result first and changes state only if that worked; a second result is logged as
	 * a warning and gives false, with the state left as it was.
	 */
	public boolean acceptReturnData(ResultOfStagedDelivery data) {
		try
		{
			 setCardDeliveryResults(data);
			 setState(CardRequestStateTable.haveWorkflowEvent(115));
			 return(true);
		}
		catch(RequestDeliveryResultException e)
		{
			 logger.warn(getTraceHeader() + " " + e.getMessage(), e);
		}
		return(false);
	}

	// workflow Events
	public WorkflowReturn workflowEvent(WorkflowData workflow, int eventnumber, java.io.Serializable data) {

		if(logger.isTraceEnabled())
		{
			logger.trace("Enter workflowEvent() --> " + eventnumber);
		}

		if(logger.isDebugEnabled())
		{
			logger.debug(CardRequestState.StatetoString(eventnumber));
		}

		// Event 115 succeeds only when the data is accepted; a rejected duplicate falls through to
		// the "Unexpected event" reply at the end.
		if (eventnumber == 115)
		{
				if (acceptReturnData((ResultOfStagedDelivery)data))
				{
					return(WorkflowReturn.createSucceeded());
				}
		}
		else if(eventnumber == 101)
		{
			if (getState() < 100)
			{
				// The notification arrived before the request reached state 100; ask the caller to retry.
				String message = getTraceHeader() + " SDS acceptance notification received, but request not ready. Will retry.";
				Message.event(message);
				return(WorkflowReturn.createRetrying(1, message));
			}
			else if (getState() == 100)
			{
				// Only exactly state 100 advances on event 101; states above 100 fall through to
				// the "Unexpected event" reply.
				setState(CardRequestStateTable.haveWorkflowEvent(eventnumber));
				// When megaTransactions is set and no listener is active, processing goes on in
				// this same call and workflowMessage's return is passed back.
				if (megaTransactions && !isListening())	return(workflowMessage(workflow));
				return(WorkflowReturn.createSucceeded());
			}
		}

		logger.trace("Enter workflowEvent() - Unexpected event received");
		return(WorkflowReturn.createNull("Unexpected event received"));
	}

	public CardRequestListener getCardRequestListenerifNull(){
		return null;
	}

	/**
	 * resetISIN reads and edits this store on every CardRequest in the card history.
	 */
	public DataStore getCardPersonalisationData()
	{
		return getDetails().getPlatformSpecificData();
	}

	public String getCancelRequestTrackingNo() {
		return cancelRequestTrackingNo;
	}

	public void setCancelRequestTrackingNo(String cancelRequestTrackingNo) {
		this.cancelRequestTrackingNo = cancelRequestTrackingNo;
	}

	public String getRequestTypeId()
	{
		return "UPDATE";
	}

	public CardRequestListener getUpdateRequestListener() {
		return updateRequestListener;
	}

	public void setUpdateRequestListener(CardRequestListener updateRequestListener) {
		this.updateRequestListener = updateRequestListener;
	}

	public void unsetUpdateRequestListener() {
		//do nothing
	}

	/**
	 * Scans every part named MSA (case-insensitive) and each of its applications, keeping the
	 * result of the last application visited, so an earlier match is replaced. Returns null when
	 * there is no MSA part.
	 */
	private DataStoreElement getISINElement(String isinElementName) {
		DataStoreElement newISINElement = null;

		Iterator<ManifestProductPart> it = getSoftCard().getManifestProduct().getParts();
		while(it.hasNext()){
			ManifestProductPart pp = it.next();

			if (pp.getPart().getName().equalsIgnoreCase("MSA")) {
				Iterator<ManifestApplication> i = pp.getManifestApplications();
				while (i.hasNext()) {
					ManifestApplication manApp = i.next();
					newISINElement = manApp.getBOM().getElement(isinElementName);
				}
			}
		}

		return newISINElement;
	}

	/**
	 * Uses the same traversal as getISINElement and returns the BOM of the last MSA application
	 * visited, or null when none exists.
	 */
	private BOMDataStore getBOMForManApp(){
		BOMDataStore bOMDataStore = null;

		Iterator<ManifestProductPart> it = getSoftCard().getManifestProduct().getParts();
		while(it.hasNext()){
			ManifestProductPart pp = it.next();

			if (pp.getPart().getName().equalsIgnoreCase("MSA")) {
				Iterator<ManifestApplication> i = pp.getManifestApplications();
				while (i.hasNext()) {
					ManifestApplication manApp = i.next();
					bOMDataStore = manApp.getBOM();
				}
			}
		}

		return bOMDataStore;
	}

	/**
	 * Builds a single "ISIN" element with the new value in upper case, for example "ab12" becomes
	 * "AB12". For each CardRequest in the history that already has an ISIN, the old element is
	 * deleted through the unit of work and this same instance is added; a blank new value leaves
	 * every request unchanged.
	 */
	private void resetISIN(EncodingDataStoreElement newISIN, UnitOfWork uow){
		DataStore personalData = null;
		Iterator<ReportableRequest> it = getSoftCard().getCardHistory().getRequests();
		DataStoreElement originalISINElement = null;
		DataStoreElement newIsinElement= new SimpleDataStoreElement("ISIN" , newISIN.getValue().toString().toUpperCase());
		while(it.hasNext())
		{
			ReportableRequest repReq = it.next();

			if(repReq instanceof CardRequest)
			{
				CardRequest req = (CardRequest)repReq;

				personalData = req.getCardPersonalisationData();

				originalISINElement = personalData.getElement("ISIN");

				if (originalISINElement != null && newIsinElement.getValue() != null && newIsinElement.getValue().toString().trim().length() > 0)
				{
					uow.deleteObject(originalISINElement);
					personalData.addElement(newIsinElement);
				}
				
			}
		}
	}
	
	/**
	 * Nothing changes unless the customer is NKAM, the request is an MSA delete and the BOM holds
	 * "MSA Update ISIN". When success is false, only trace output happens.
	 */
	public void tidyBOM(boolean success){
		if(logger.isTraceEnabled()) {logger.trace("tidyBOM() - enter");}

		if(NKAM_UPDATE && isMSADeleteRequest()){
		
			// Look for the ISIN element of the new MSA.
			DataStoreElement newISINElement = getISINElement("MSA Update ISIN");
		
			if(newISINElement != null){
				if(logger.isTraceEnabled()) {logger.trace("tidyBOM() - found new ISIN: " + newISINElement);}
			
				UnitOfWork uow = WorkflowServices.getUnitOfWork();
			
				// Depending on the return status use the appropriate ISIN.
				if(success)	{
					EncodingDataStoreElement oldISINElement = (EncodingDataStoreElement) getISINElement("MSAISIN");
					if(oldISINElement != null){
						if(logger.isTraceEnabled()) {logger.trace("tidyBOM() - deleting current ISIN: " + oldISINElement);}
						
						// The history is reset from newISINElement, not from the existing
						// MSAISIN element.
						resetISIN((EncodingDataStoreElement) newISINElement, uow);
						
						// Runs only after the history has been reset and only on the success path,
						// so after a failed delivery "MSA Update ISIN" stays in the BOM.
						getBOMForManApp().getMap().remove("MSA Update ISIN");
						if(logger.isTraceEnabled()) {logger.trace("tidyBOM() - resetting current ISIN to: " + newISINElement.getValue());}
					}
				}
				if(logger.isTraceEnabled()) {logger.trace("tidyBOM() - deleting new ISIN: " + newISINElement);}
			}
		}
		
		if(logger.isTraceEnabled()) {logger.trace("tidyBOM() - exit");}
	}
	
	private boolean isMSADeleteRequest()
	{
		// This check repeats the one in tidyBOM, so the method returns false for any other
		// customer even when called directly.
		if (NKAM_UPDATE)
		{
			Iterator<RequestPartDetails> ops = m_updaterequestdetails.getProductPartDataSets().getRequestPartDetails();
		
			while(ops.hasNext())
			{
				RequestPartDetails op = ops.next();
			
				// An MSA part with action 4 or 1 marks this update as an MSA delete request.
				if (   (op.getAction() == 4  || op.getAction() == 1)
				    && (op.getProductPartId().equalsIgnoreCase("MSA")))
				{
					return true;
				}
			}
		}
		return false;
	}

}// end class
