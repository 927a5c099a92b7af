/*
 * Manages one EMV script update request as a persistent workflow keyed by tracking id within a
 * destination scope. create either finds an existing request and moves it to the script state
 * named in the new details, rejecting a sequence slot that already has a date, or builds a new
 * request, registers it with the unit of work and records its first transition. Four sequence
 * slots each hold a script date and a state code, chosen by the slot name in the details.
 * getCurrentState and getNextState turn numeric state codes into state objects, which reach the
 * listener through a static slot shared by all instances. The request also serves its fields by
 * name and flattens its script business data into one store of command items.
 */
package com.evvalio.pma.request.emvscriptrequest;

import com.evvalio.pma.application.BOMDataInterpreter;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datastorage.ScriptBusinessCommandDataStoreElement;
import com.evvalio.pma.datastorage.ScriptBusinessCommandDataStoreElementItemAdapter;
import com.evvalio.pma.datastorage.ScriptBusinessCommandDataStoreItemElement;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.platform.PlatformSpecificDataInterpreter;
import com.evvalio.pma.platform.PlatformSpecificUpdateDataInterpreter;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.RequestDeliveryResultException;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.CustomerSpecificDataInterpreter;
import com.evvalio.pma.request.data.emvscriptrequest.Application;
import com.evvalio.pma.request.data.emvscriptrequest.Script;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.statemachine.CardRequestStateTable;
import com.evvalio.pma.request.statemachine.RequestStateAction;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.pma.request.workflow.RequestStateTransition;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;
import com.evvalio.stdsds.ejb.common.DestinationId;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Iterator;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.exceptions.OptimisticLockException;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 This is the controller for an EMV script update request. It sets up the state machine path
 for each script state received.

 **/

public class EMVScriptRequest extends BaseRequestWorkflow implements SimpleDataSource, CardRequest {
    /**
     * getTraceHeader puts this text at the start of every log line the request and its states
     * write.
     */
    public final static String TRACE_PATTERN = "EMV SCRIPT UPDATE REQUEST";

    /**
     * Shared by all instances and overwritten on each create call that accepts a state, so a state
     * built later sees the listener of the most recent such create, not necessarily its own request's.
     */
    private static CardRequestListener listenerTemp = null;
    // Card number associated with the update
    private String pan;

    // PAN sequence number
    private String panSequence;

    //Script Business function Id
    private BigDecimal scriptBusinessFunctionId;

    // Status of the delivery
    private int deliveryStatus;

    // script date recorded for each script sequence
    private Timestamp scriptSequence_1_Date;
    private Timestamp scriptSequence_2_Date;
    private Timestamp scriptSequence_3_Date;
    private Timestamp scriptSequence_4_Date;

    // request state recorded for each script sequence
    private int scriptSequence_1_State;

    private int scriptSequence_2_State;

    private int scriptSequence_3_State;

    private int scriptSequence_4_State;

    private String sourceFilename;


    // Business Function Group - identifies the specified set of functions installed in the card
 	private String businessFunctionGroup;
 	// Script Type
 	private String scriptType;
 	// Application Details
 	private String applicationType;
   private String applicationVersion;
 	// Valid Devices - specifies the type of delivery lane into which the card can be staged
 	private int  validDevices;
 	// Priority
 	private int priority;
 	// Auto ReStage limit
 	private int autoRestageLimit;
 	// start and end date
 	private Timestamp validFrom;
 	private Timestamp validTo;

    // this holds the EMVScriptRequestDetails
    private EMVScriptRequestDetails m_emvscriptrequestdetails;


    // Part request details associated with this request
    private CardRequestDetails cardrequestdetails;
    // Softcard details
    private  SoftCard softcard;
    // Business command items collected from the script business data
    private ScriptBusinessCommandDataStoreElementItemAdapter   dataStoresAdapter = null;

    /**
     * Starts empty and changes only through setProgressMessage.
     */
    private String progressMessage = "";

    /**
     * Leaves every field at its default; create builds its instances through the private
     * constructor instead.
     */
    public EMVScriptRequest() {
    }

    // Constructor
    private EMVScriptRequest(WorkflowContext context,EMVScriptRequestDetails details) throws RequestCreationException
    {
    	// The tracking id given to the base workflow is the same one create later uses to look up
    	// an existing request.
    	super(context,details.getCardRequestDetails().getTrackingId());
    	cardrequestdetails = details.getCardRequestDetails();
    	// Keeps both the full script details and their card request part; getField and getFields
    	// read from each.
    	m_emvscriptrequestdetails = details;
    }


    /**
     Creates a new request, or moves an existing request with the same tracking id to the new script state.
     @throws RequestCreationException if the request cannot be created or the script state is a duplicate
     **/
    public static EMVScriptRequest create(EMVScriptRequestDetails urd, WorkflowContext workflowContext, CardRequestListener listener)
                                                            throws RequestCreationException
    {
        // Ends up as either the existing request or the newly registered copy; the failure path
        // builds a separate one that is never returned.
        EMVScriptRequest cr = null;
        EMVScriptRequest existingEMVRequest = null;
        String progressheader = "EMV SCRIPT UPDATE REQUEST  CREATING : ";
        try {

            // The scope is resolved from the destination scope name, so a missing scope fails here
            // with a RequestCreationException and takes the failure path below that notifies the
            // listener.
            Request request = Request.locateRequest(workflowContext.getUnitOfWork(), EMVScriptRequest.class, getScope(workflowContext, urd.getCardRequestDetails().getDestinationScopeName()),
                  urd.getCardRequestDetails().getTrackingId());
            if (request != null) {
                existingEMVRequest = (EMVScriptRequest) request;
            }
            // Wraps every exception, the duplicate rejection included, in a new
            // RequestCreationException. Example: the message "Error : Duplicate Request State
            // (T1)…" is rethrown as "EMV SCRIPT UPDATE REQUEST  CREATING : Error : Duplicate
            // Request State (T1)…".
            try {
                if (existingEMVRequest != null) {
                   // A non-null date in the slot named by the details means that sequence was
                   // already recorded for this tracking id. An unrecognised slot name returns null
                   // and is never treated as a duplicate.
                   if(existingEMVRequest.getScriptSequenceDate(urd.getScriptSequenceTypeDate())!= null){  
                     throw   new RequestCreationException("Error : Duplicate Request State (" + urd.getCardRequestDetails().getTrackingId() + ")"+CardRequestState.StatetoString(urd.getScriptSequenceTypeState()));
                   }
                   // Set after the duplicate check so states built for this request can reach the
                   // listener through the static slot, and a rejected duplicate does not replace it.
                   listenerTemp = listener;
                    existingEMVRequest.setRequestListener(listener);
                    // Moves the existing request from its current state to the new one and records
                    // the script date and delivery status.
                    existingEMVRequest.readyForState(urd);
                    cr = existingEMVRequest;
                }
            }
            catch (Exception e) {
                String message = e.getMessage();

                // Stops the wrapped message from reading "null" when the cause carries no message.
                if (message == null)
                    message = "Request creation failed ";
                Message.error(progressheader + message);
                throw new RequestCreationException(progressheader + message);
            }

            // Reached only when no request with this tracking id exists in the scope.
            if (existingEMVRequest == null)
            {
                UnitOfWork uow = null;
              try {
				  uow = workflowContext.getUnitOfWork();
				  cr = new EMVScriptRequest(workflowContext,urd);
				  // Copies the details into the plain object before it is registered, so the
				  // registered copy starts with them.
				  cr.setScriptRequestDetails(urd);
				  // registerObject returns the copy the unit of work tracks, and cr is replaced by
				  // it so the transition and state set next land on the tracked copy.
				  cr = (EMVScriptRequest) uow.registerObject(cr);
				  if (cr == null) {
				    String message = "Request creation failed";
				    throw new RequestCreationException(message);

				  }
				  // Records the first transition from fixed state 10 into the script state and
				  // attaches the listener.
				  cr.setTransitionState(urd, listener);
		      }
		      catch (RequestCreationException rce) {
		          Message.error("EMVScript Request: creation() Exception " + rce.getMessage());
		          throw rce;
		      }
		      catch (Exception e) {
		          Message.error("EMVSCriptRequest : create() Exception " + e.getMessage());
		          // Other exceptions are rethrown as they are and wrapped by one of the handlers
		          // below.
		          throw e;
		      }

		    
            }
        }
        catch (org.eclipse.persistence.exceptions.OptimisticLockException optimisticLockException) {
            // These persistence handlers throw a new exception that the RequestCreationException
            // handler below does not catch, so no validation event is sent for them.
            throw new RequestCreationException("OptimisticlockException" + optimisticLockException.getMessage());
        }
        catch (org.eclipse.persistence.exceptions.DatabaseException databaseException) {
            throw new RequestCreationException("Database Exception " + databaseException.getMessage());
        }
        catch (RequestCreationException rce) {
            // Builds a fresh, unregistered request only to carry the FAIL result to the listener;
            // the caller never receives it because the exception is rethrown.
            cr = new EMVScriptRequest(workflowContext,urd);
            cr.setResult("FAIL", rce.getErrorCode(), rce.getErrorMessage());
            if (listener != null)
            {
            	try
            	{
                    // A failure while sending the event only raises an alarm, so the original
                    // RequestCreationException still reaches the caller.
                    listener.haveRequestEvent(new CardRequestValidationEvent(cr, false), workflowContext);

            	} catch (WorkflowException we) {
            		Message.alarm ("Workflow Exception caught sending Card Request\tValidation Event", we);
            	}
            }
            throw rce;
        }
        catch (Throwable t) {
            String message = t.getMessage();
            Message.error(progressheader + message);
            // Anything else is wrapped using its toString text and, like the persistence errors,
            // bypasses the listener.
            throw new RequestCreationException(t.toString());
        }
        return cr;
    }


    /**
     This method accepts a boolean to indicate whether the post conditions have been met and
     uses this to look up the next state in the state transition table.
     @param currentstate code indicating the type of event that has occurred
     @param postconditionstatus indicates whether the post conditions have been met
     @return the next state to proceed to.

     **/

    public RequestStateAction getNextState(int currentstate,boolean postconditionstatus)
    {
    	// The table lookup always gets true as its second argument; only the post-condition result
    	// varies.
    	int nextstate = CardRequestStateTable.next(currentstate, true, postconditionstatus);
        return getCurrentState(nextstate);
    }

    /**
     This will return the action corresponding to the current state. As states are created these
     need to be included in this selection method.

     @param currentstate the current state which represents the action to perform.
     @return the action to perform for the state.

     **/

    public RequestStateAction getCurrentState(int currentstate)
    {
        // Each call builds a new state object with the current trace header and result store.
        // Codes outside the listed groups are logged and give null.
        CardRequestState result=null;
        switch(currentstate)
        {
            case  305:
            case  306:
            case  307:
            case  308:
         	// Example: state 307 gives a CreatedScriptState, which takes its listener from
         	// getCardRequestListenerifNull, the static slot, not from this request's own listener.
         	result = new CreatedScriptState(getTraceHeader(),getResult(),this);
            break;
            case  330:
            case  510:
            case  520:
            case  530:
            case  540:
             // 330 and 510 to 540 all finalise the request.
             result = new FinalisingRequestState(getTraceHeader(),getResult(),this);
                   break;

            case  610:
            case  620:
            case  630:
            case 640:
             // 610 to 640 all lead to validation.
             result = new ValidatingRequestState(getTraceHeader(),getResult(),this);
                   break;
            default:
                Message.error(getTraceHeader() + " STATE MACHINE ERROR :" +
                              " Unable to resolve current state : " + CardRequestState.StatetoString(currentstate));
                     break;
        }
        return result;
    }


    // Implementation of SimpleDataSource follows

    public String getSimpleDataSourceName() {
        return "EMVScriptRequest";
    }

    /**
     * Seeds the same five fixed keys that getField answers, then lets the details add their own
     * fields.
     */
    public void getFields(SeedValues seeds) {

        seeds.put("REQUEST_TYPE_ID","UPDATE");
        seeds.put("TRACKINGID",getTrackingId());
        seeds.put("SOURCEID",cardrequestdetails.getSourceId());
        seeds.put("DESTINATIONID",cardrequestdetails.getDestinationId());
        seeds.put("FORCED",new Boolean(cardrequestdetails.getForced()));

	    getDetails().getFields(seeds);
    }

    // Implementation of CardRequest follows

    public RequestParts getProductPartDetails()
    {
        // Script requests have no product parts; this always returns null.
        return null;
    }

    public BOMDataInterpreter getBOMDataInterpreter() {
        // Always null for script requests.
        return null;
    }

	public PlatformSpecificDataInterpreter getPlatformSpecificDataInterpreter() {
		// Returns a new update interpreter on each call.
		return new PlatformSpecificUpdateDataInterpreter();
	}

    public CardRequestDetails getCardRequestDetails ()
    {
        return cardrequestdetails;
    }

    public Iterator getRequestStateTransitions()
    {
        // Holds the transitions recorded by setTransitionState and readyForState, in the order the
        // workflow keeps them.
        return getWorkflow().getHistory();
    }

    public DestinationId getDestinationId ()
    {
		// Built anew on each call from the card request details' scope name and id.
		DestinationId destination_id = new DestinationId();
		destination_id.scope = getCardRequestDetails().getDestinationScopeName();
		destination_id.id = getCardRequestDetails().getDestinationId();
    	return destination_id;
    }

    public SoftCard getSoftCard() {
        return softcard;
    }

    public void setSoftCard (SoftCard sc) {
        softcard = sc;
    }	

    public CustomerSpecificDataInterpreter getCustomerSpecificDataInterpreter() {
		// Always null for script requests.
		return null;
	}
  
	/**
	 Delivery results are ignored by script requests.
	 @param result contains the result to add to the request.
	**/

	public synchronized void setCardDeliveryResults(ResultOfStagedDelivery result) throws RequestDeliveryResultException
  {	
  }                                      

    public BigDecimal getWorkflowStubOID()
	{
		BigDecimal stubOID = null;
		// The OID is kept as a string element in the result store by setWorkflowStubOID and parsed
		// back here. Example: storing 42 writes "42", which is read back as 42; before any store
		// the result is null.
		DataStoreElement element = getResult().getElement("WORKFLOW_STUB_OID");
		if (element != null) {
			stubOID = new BigDecimal((String) element.getValue());
		}
		return stubOID;
	}


    public CardRequestListener getCardRequestListenerifNull()
	{
		return listenerTemp;
	}

    public DataStore getCardPersonalisationData()  {

       // Built on the first call and cached, so later changes to the business data are not seen.
       if (dataStoresAdapter == null) {
           return getScriptBusinessDataStore(getDetails().getScriptBusinessData());
       }
       return dataStoresAdapter;
    }

    public String getLoggingContext(WorkflowData workflow)
    {
        // Example: tracking id T1 gives "EMVScriptRequest[T1]".
        return "EMVScriptRequest"+"["+getTrackingId()+"]";
    }

     public String getProfilingContext(WorkflowData workflow)
     {
         // Uses the text of the current state code, so the profile label changes as the request
         // moves through states.
         return "EMVScriptReq "+CardRequestState.StatetoString(getState());
     }

    public void report(RequestReporter reporter)
	{
		Message.trace(getTraceHeader() + "Dispatching to Reporter");
		// Hands this request to the reporter's method for EMV script requests.
		reporter.reportEMVScriptRequest(this);
	}

    public EMVScriptRequestDetails getDetails()
	{
    	return m_emvscriptrequestdetails;
	}

	public void setSourceFileName(String fileName) {
		sourceFilename = fileName;
	}

	public String getSourceFileName() {
		return sourceFilename;
	}

    public  Object getField(String fieldName)
    {
    	// Matches the keys seeded by getFields exactly and by case; any other name is passed to
    	// the details, as toString does with "businessFunctionId".
    	if (fieldName.equals("REQUEST_TYPE_ID")) {
    		return "UPDATE";
    	}
    	else if (fieldName.equals("TRACKINGID")) {
    		return getTrackingId();
    	}
    	else if (fieldName.equals("SOURCEID")) {
    		return cardrequestdetails.getSourceId();
    	}
    	else if (fieldName.equals("DESTINATIONID")) {
    		return cardrequestdetails.getDestinationId();
    	}
    	else if (fieldName.equals("FORCED")) {
    		// Boxed so the value can be returned as an Object.
    		return new Boolean(cardrequestdetails.getForced());
    	}
    	else {
    		return getDetails().getField(fieldName);
        }
    }
                                                                    
    public synchronized void setWorkflowStubOID(BigDecimal stubOID) {
		// The base workflow gets the value first; the result store then keeps its string form so
		// getWorkflowStubOID can recover it. stubOID must not be null.
		super.setWorkflowStubOID(stubOID);
		getResult().addElement(new SimpleDataStoreElement("WORKFLOW_STUB_OID", stubOID.toString()));
	}

 /**
  * Used only for a newly created request. Any failure, such as a missing or non-Timestamp
  * "scriptdate" field, becomes a RequestCreationException carrying only the original message.
  */
 private void setTransitionState(EMVScriptRequestDetails urd, CardRequestListener listener) throws RequestCreationException
   {
    String progressheader ="EMV SCRIPT UPDATE REQUEST CREATING : ";
    EMVScriptRequest cr=null;
    Timestamp scriptDate = null;   
    try
   {
   //setting the script data
     scriptDate = (Timestamp) urd.getField("scriptdate");
     // Extends the header with tracking id and state text so the transition note and the log line
     // read the same.
     progressheader+="Created for Req Id: "+ urd.getCardRequestDetails().getTrackingId()+" and state :"+ CardRequestState.StatetoString(urd.getScriptSequenceTypeState());
     listenerTemp =listener;
     setRequestListener(listener);
     // The transition starts from fixed state 10 and is timed with the script date in
     // milliseconds.
     getWorkflow().addTransition(new RequestStateTransition(10,urd.getScriptSequenceTypeState(),scriptDate.getTime(),progressheader));
	 setState(urd.getScriptSequenceTypeState());
     setSoftCard(urd.getSoftCard());

     Message.event(progressheader);

   } catch (Exception e) {
	throw new RequestCreationException( e.getMessage());
   }
}

  public DataStore getBusinessData() {

         // Returns the raw business data, unlike getCardPersonalisationData, which returns the
         // flattened command items.
         return m_emvscriptrequestdetails.getScriptBusinessData();
     }

  /**
    Begins the state transition from the previous state to the script state given in the request details,
    recording the script date and delivery status.
    @param urd the request details carrying the new script state
    @throws Exception if the new state cannot be set

    **/

   private void readyForState(EMVScriptRequestDetails urd)throws Exception {

        try {
           // The same message goes into the transition record and the event log.
           String message = "EMV Script request " + urd.getCardRequestDetails().getTrackingId() + " state has " + "been updated with " + CardRequestState.StatetoString(urd.getScriptSequenceTypeState());
           Timestamp scriptDate = (Timestamp) urd.getField("scriptdate");
           setDeliveryStatus(urd);
           //adding the script date
           setScriptSequenceStateAndDate(scriptDate,urd);
            // Must come before setState, because getState here supplies the state being left.
            getWorkflow().addTransition(new RequestStateTransition(getState(), (urd.getScriptSequenceTypeState()), scriptDate.getTime(), message));
            setState(urd.getScriptSequenceTypeState());
            Message.event(message);
        }
            catch (Exception ex) {
                Message.error("Exception in setting new state " + ex.getMessage());
                throw ex;
            }

    }
    /**
    * Sets the delivery status; only state 307 carries one, all other states reset it to 0.
    */
   private void setDeliveryStatus(EMVScriptRequestDetails urd) throws Exception {

      try {
           // Example: state 307 with delivery status 2 stores 2; state 305 stores 0 whatever the
           // details hold.
           if(urd.getScriptSequenceTypeState() == 307){
           this.deliveryStatus  = urd.getDeliveryStatus();
           }else{
           this.deliveryStatus =0;
           }
       } catch (Exception e) {
           Message.error("Exception : Setting delivery status " + e.getMessage());
           throw e;
       }

   }

/**
 * Flattens two levels: every outer element must be a ScriptBusinessCommandDataStoreElement and
 * every inner one a ScriptBusinessCommandDataStoreItemElement, or the cast throws. All items go
 * into one adapter in iteration order and null outer elements are skipped.
 */
private DataStore getScriptBusinessDataStore(DataStore businessDataStores) {
        dataStoresAdapter = new ScriptBusinessCommandDataStoreElementItemAdapter();
        // A null business store yields an empty adapter, which is still cached.
        if (businessDataStores != null) {
            Iterator businessDataStoreIterator = businessDataStores.getElements();
            while (businessDataStoreIterator.hasNext()) {
                ScriptBusinessCommandDataStoreElement businessDataStoreElement = (ScriptBusinessCommandDataStoreElement) businessDataStoreIterator.next();
                if (businessDataStoreElement != null) {
                    Iterator businessDataStoreElementIterator = businessDataStoreElement.getElements();
                    while (businessDataStoreElementIterator.hasNext()) 
                    {
                        ScriptBusinessCommandDataStoreItemElement businessDataStoreItemElement = (ScriptBusinessCommandDataStoreItemElement) businessDataStoreElementIterator.next();                        
                        dataStoresAdapter.addElement(businessDataStoreItemElement);
                     
                       }
                }
            }
        }
        return dataStoresAdapter;

    }


private static Scope getScope(WorkflowContext workflowContext,
                                 String scopeName) throws RequestCreationException {
        Scope scope = null;
        try {
            UnitOfWork uow = workflowContext.getUnitOfWork();
            // A missing scope and any other lookup failure give different messages, so the caller
            // can tell them apart.
            scope = Scope.locate(uow, scopeName);
        }
        catch (ScopeNotFoundException ex) {
            throw new RequestCreationException("Scope " + scopeName + " does not exist");
        }
        catch (Exception e) {
            throw new RequestCreationException("Unable to find the scope " + scopeName);
        }
        return scope;
}

private void setScriptSequenceStateAndDate(Timestamp scriptDate, EMVScriptRequestDetails urd){

 // The slot name picks which date and state pair to fill; names are matched exactly, and an
 // unrecognised name changes nothing. Example: "scriptSequence_2_Date" fills slot 2.
 if(urd.getScriptSequenceTypeDate().equals("scriptSequence_1_Date")){
     this.scriptSequence_1_Date = scriptDate;
     this.scriptSequence_1_State =  urd.getScriptSequenceTypeState();
   }else if(urd.getScriptSequenceTypeDate().equals("scriptSequence_2_Date")){
     this.scriptSequence_2_Date = scriptDate;
     this.scriptSequence_2_State =  urd.getScriptSequenceTypeState();
   }else if(urd.getScriptSequenceTypeDate().equals("scriptSequence_3_Date")){
     this.scriptSequence_3_Date = scriptDate;
     this.scriptSequence_3_State =  urd.getScriptSequenceTypeState();
   }else if(urd.getScriptSequenceTypeDate().equals("scriptSequence_4_Date")){
     this.scriptSequence_4_Date = scriptDate;
     this.scriptSequence_4_State =  urd.getScriptSequenceTypeState();
   }

}

/**
 * Read side of the slot mapping: null for an unrecognised name or an empty slot.
 */
public Timestamp getScriptSequenceDate(String scriptSequenceType){
Timestamp scriptDate = null;
    if(scriptSequenceType.equals("scriptSequence_1_Date")){
         scriptDate=  scriptSequence_1_Date;
   }else if(scriptSequenceType.equals("scriptSequence_2_Date")){
         scriptDate=  scriptSequence_2_Date;
   }else if(scriptSequenceType.equals("scriptSequence_3_Date")){
         scriptDate=  scriptSequence_3_Date;
   }else if(scriptSequenceType.equals("scriptSequence_4_Date")){
         scriptDate=  scriptSequence_4_Date;
   }
   return scriptDate;
}


private void  setScriptRequestDetails(EMVScriptRequestDetails reqDetails)throws Exception{

    try{
    // Both values are converted with toString, so a missing pan or panSequence field makes this
    // call throw.
    this.pan = reqDetails.getField("pan").toString();
    this.panSequence = reqDetails.getField("panSequence").toString();
    Timestamp scriptDate = (Timestamp) reqDetails.getField("scriptdate");
    // Runs before registration, so the new request's first slot and delivery status match its
    // starting state.
    setScriptSequenceStateAndDate(scriptDate,reqDetails);
    setDeliveryStatus(reqDetails);
    setScriptDetails(reqDetails.getScriptUpdate().getScript());
    setScriptApplicationDetails(reqDetails.getScriptUpdate().getApplication());  
   }catch(Exception ex){
     throw ex;
   }

}

//setting the Script details
private void setScriptDetails (Script script) {

    if(script!= null){
    // The numeric group is kept as its decimal string.
    this.businessFunctionGroup = Long.toString(script.getBusinessFunctionGroup());
    this.scriptType = script.getScriptType();
    this.validDevices = script.getValidDevices();
    this.priority = script.getPriority();
    this.autoRestageLimit = script.getAutoRestageLimit();
    // A non-null script must also carry a valid period, as both dates are read from it.
    this.validFrom =script.getValidPeriod().getStartDate();
    this.validTo =script.getValidPeriod().getEndDate();
    }
}
//setting the application details
public void setScriptApplicationDetails(Application application){
  // A null application leaves the type and version as they were.
  if(application!= null){
  this.applicationType = application.getApplicationType();
  this.applicationVersion = application.getApplicationVersion();
  }
}

protected String getTraceHeader ()
	{
		// Example: tracking id T1 gives "EMV SCRIPT UPDATE REQUEST : T1 : ".
		return TRACE_PATTERN + " : " + getTrackingId() + " : ";
	}


  public String getPan() {
    return pan;
  }


  public int getDeliveryStatus() {
    return deliveryStatus;
  }

	public void setProgressMessage (String message) {
		this.progressMessage = message;
		}

	public String getProgressMessage() {
		return progressMessage;
	}

	public String getRequestTypeId() {
    // getField reports "UPDATE" under REQUEST_TYPE_ID, while this returns "EMV_SCRIPT_UPDATE".
    return "EMV_SCRIPT_UPDATE";
}

 public String toString() {
           StringBuffer result = new StringBuffer();
           result.append("BusinessFunctipon Id - "+ getField("businessFunctionId") +"\n");
           result.append("pan - "+ pan +"\n");
           // Calling getCardPersonalisationData here builds and caches the adapter if it does not
           // exist yet.
           result.append("Business Data "+getCardPersonalisationData());
           return result.toString();

       }
}
