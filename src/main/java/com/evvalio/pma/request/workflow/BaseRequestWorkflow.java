package com.evvalio.pma.request.workflow;

import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.datagathering.DataGatheringEngine;
import com.evvalio.pma.datagathering.DataGatheringError;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.extension.CustomerSpecificReporterFactory;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.statemachine.BuildingDeliveryPackageState;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.statemachine.CardRequestStateTable;
import com.evvalio.pma.request.statemachine.DispatchingDeliveryPackageState;
import com.evvalio.pma.request.statemachine.GatheringDataState;
import com.evvalio.pma.request.statemachine.RequestStateAction;
import com.evvalio.pma.utils.PmaErrorCode;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.distributedworkflow.AdHocProfiler;
import com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowEngine;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Base Request workflow.
 *
 */
public abstract class BaseRequestWorkflow extends Request implements com.evvalio.standardinfrastructure.workflow.Workflow,  DistributedWorkflow {

	/**
	 * Shared by every request workflow; it runs states one after another through
	 * processStateTransition and reports each outcome to the distributed workflow layer.
	 */
	private static Logger logger = Logger.getLogger(BaseRequestWorkflow.class);
	
	/**
	 * Whether Mega Transactions are enabled.
	 */
	public static boolean megaTransactions = System.getProperty("Performance.MegaTransactions", "true").equals("true");

	/**
	 * Constant for state property.
	 */
	public static final String STATE_PROPERTY_NAME = "_state";
	
	/**
	 * Constant for tracking ID.
	 */
	public static final String TRACKING_ID_PROPERTY_NAME = "trackingId";

	/**
	 * Constant for primary key.
	 */
	public static final String PRIMARY_KEY_PROPERTY_NAME = "primaryKey";
	
	/**
	 * Constant for owner ID.
	 */
	public static final String OWNER_PROPERTY_NAME = "_owner";

	/**
	 * Comment for requestdate.
	 */
	private java.sql.Timestamp requestdate = null;
	
	/**
	 * _state.
	 */
	private int _state = CardRequestState.START_STATE;
  
	/**
	 * workflowContext.
	 */
	private WorkflowContext workflowContext;
	
	/**
	 * _priority
	 */
	private long _priority = 100;
	
	/**
	 * _engine
	 */
	private WorkflowEngine _engine = null;

	/**
	 * _owner
	 */
	private String _owner;

	/**
     * Comment for <code>requeststatehistory</code>.
     */
    protected ValueHolderInterface requeststatehistory = new ValueHolder( new Workflow() );

    /**
     * Comment for <code>result</code>.
     */
    protected ValueHolderInterface result = new ValueHolder( new SimpleDataStore() );

    /**
     * Comment for <code>listener</code>.
     */
    private CardRequestListener listener;
    
    /**
     * Comment for <code>fullyForked</code>.
     */
    private transient boolean fullyForked = false;
    
    /**
     * The result of staged delivery.
     */
    protected ResultOfStagedDelivery stagedDeliveryResult;

	/**
     * Creates a new BaseRequestWorkflow object.
     */
    public BaseRequestWorkflow( ) {
    }
  
   
    
    
    /**
	 * Constructor.
	 * @param context 
	 * @param serialNumber 
	 */
	public BaseRequestWorkflow(WorkflowContext context, String serialNumber ) {
        // The context gets a back reference to this workflow, so states running against the
        // context can reach the request that owns them.
        super(context, serialNumber);
        workflowContext = context;
        workflowContext.setWorkflow(this);
	}

    
    
	/**
     * @param id
     */
    public void setOwnerId(String id) {
    	_owner = id;
    }
    
    /**
     * @param engine
     */
    public void setEngine(WorkflowEngine engine) {
    	_engine = engine;
    }
    
    /**
     * @param parent
     */
    public void setParentWorkflow(com.evvalio.standardinfrastructure.workflow.Workflow parent){
    	//do nothing
    }
    
    /**
     * @return
     */
    public com.evvalio.standardinfrastructure.workflow.Workflow getParentWorkflow() {
    	return null;
    }

    /**
     * @return
     */
    public int getState() {
    	return _state;
    }

    /**
     * @return
     */
    public Timestamp getRequestDate() {
        return requestdate;
    }
    
    /**
     * @param requestDate
     */
    public void setRequestDate(Timestamp requestDate) {
    	this.requestdate = requestDate;
    }
    
    /**
     * @param st
     */
    public void setState(int st) {
    	_state = st;
    }


    /**
     * Return Workflow history .
     *
     * @return Returns the workflow.
     */
    public Workflow getWorkflow() {
        return (Workflow) this.requeststatehistory.getValue();
    }

	/**
     * getResult.
     *
     * @return Returns the result data store.
     */
    public SimpleDataStore getResult() {
        return (SimpleDataStore) this.result.getValue();
    }

	/**
     * @return boolean
     */
    public boolean awaitingEvent() {
        return isFullyForked()|| isListening();
    }

	/**
     * @return
     */
    protected boolean isFullyForked() {
        return fullyForked;
    }

    /**
     * @return boolean
     */
    protected boolean isListening() {
        return CardRequestStateTable.isAwaitingEvent( getState() );
    }

  
    /**
     * @param uow
     * @throws com.evvalio.standardinfrastructure.workflow.WorkflowException
     */
    public void moveToNextState(UnitOfWork uow) throws WorkflowException {
    }

    /**
     * isComplete.
     *
     * @return boolean
     */
    public boolean isComplete() {
        return CardRequestStateTable.isComplete( getState() );
    }

    /**
     * processEvent.
     *
     * @param eventId int
     * @param context Object
     */
    public void processEvent(int eventId,Object context) {
    	// Only events 115 and 101 change the state here. Every other event id is ignored, and no
    	// listening check is made.
    	if (eventId == 115 ) {
    		setState(CardRequestStateTable.haveWorkflowEvent(eventId));
    	} else if (eventId == 101) {
    		setState(CardRequestStateTable.haveWorkflowEvent(eventId));
    	}
    	
    }
    
    /**
     * @return boolean
     */
    public boolean isPersistent() {
    	return true;
    }

    /**
     * @return
     */
    public long getPriority() {
    	return _priority;
    }
    
    /**
     * @param priority
     */
    public void setPriority(long priority) {
    	_priority = priority;
    }
    
    /**
     * processEvent.
     *
     * @param eventId int
     */
    public void processEvent( int eventId ) {
        // Events received while not listening are dropped, so a late event cannot move a running
        // workflow.
        if (isListening()) {
        	setState( CardRequestStateTable.haveWorkflowEvent( eventId ) );
        }
    }

    /**
     * @param lnr
     */
    public void setRequestListener( CardRequestListener lnr ) {
        listener = lnr;
    }

    /**
     * @return
     */
    public CardRequestListener getRequestListener( ) {
        return listener;
    }
    
    /**
     * setResult.
     *
     * @param sucessindicator String
     * @param resultminorcode int
     * @param message String
     */
    public void setResult(String sucessindicator, int resultminorcode, String message) {
        // The major code is taken from the minor code by PmaErrorCode.getType, so callers supply
        // only the minor code.
        getResult().addElement( new SimpleDataStoreElement("SUCCESS_INDICATOR", sucessindicator) );
        getResult().addElement( new SimpleDataStoreElement("RESULT_MAJOR_CODE", new Integer(PmaErrorCode.getType(resultminorcode))) );
        getResult().addElement( new SimpleDataStoreElement("RESULT_MINOR_CODE", new Integer(resultminorcode)));
        getResult().addElement( new SimpleDataStoreElement("RESULT_MESSAGE", message));
    }

    
    /**
     * setResult.
     *
     * @param sucessindicator String
     * @param resultmajorcode int
     * @param resultminorcode int
     * @param resultmessage String
     */
    public void setResult(String sucessindicator, int resultmajorcode, int resultminorcode, String resultmessage) {
        getResult().addElement( new SimpleDataStoreElement("SUCCESS_INDICATOR", sucessindicator) );
        getResult().addElement( new SimpleDataStoreElement("RESULT_MAJOR_CODE", new Integer(resultmajorcode)) );
        getResult().addElement( new SimpleDataStoreElement("RESULT_MINOR_CODE", new Integer(resultminorcode)));
        getResult().addElement( new SimpleDataStoreElement("RESULT_MESSAGE", resultmessage));
    }

    
    /**
     * setErrorReport.
     *
     * @param errorcode int
     * @param errormessage String
     */
    public void setErrorReport(int errorcode, String errormessage) {
        // No major code is written here, so getResultMajorCode reports -1 unless an earlier call
        // stored one.
        getResult().addElement( new SimpleDataStoreElement("SUCCESS_INDICATOR", "FAIL") );
        getResult().addElement( new SimpleDataStoreElement("RESULT_MESSAGE", errormessage));
        getResult().addElement( new SimpleDataStoreElement("RESULT_MINOR_CODE", new Integer(errorcode)));
    }

    /**
     * setResult.
     *
     * @param name String
     * @param value String
     */
    public void setResult(String name, String value) {
        getResult().addElement( new SimpleDataStoreElement(name, value) );
    }

    /**
     * getResultMajorCode.
     *
     * @return int
     */
    public int getResultMajorCode() {
        // -1 means no major code has been recorded.
        int result = -1;

        if (getResult().getElement("RESULT_MAJOR_CODE") != null) {
            SimpleDataStoreElement dse = (SimpleDataStoreElement) getResult().getElement("RESULT_MAJOR_CODE");
            if (dse != null) {
            	Integer code = (Integer) dse.getValue();
                result = code.intValue();
            }
        }
        return result;
    }

    /**
     * getResultMinorCode.
     *
     * @return int
     */
    public int getResultMinorCode() {
        // -1 means no minor code has been recorded.
        int result = -1;
        if (getResult().getElement("RESULT_MINOR_CODE") != null) {
            SimpleDataStoreElement dse = (SimpleDataStoreElement) getResult().getElement("RESULT_MINOR_CODE");
            if (dse != null) {
            	Integer code = (Integer) dse.getValue();
                result = code.intValue();
            }
        }
        return result;
    }

    /**
     * getResultMessage.
     *
     * @return String
     */
    public String getResultMessage() {
        String result = null;
        if (getResult().getElement("RESULT_MESSAGE") != null) {
            SimpleDataStoreElement dse = (SimpleDataStoreElement) getResult().getElement("RESULT_MESSAGE");
            if (dse != null) {
                result = (String) dse.getValue();
            }
        }
        return result;
    }
    
    
    
    /**
     * getResultMessage.
     *
     * @return String
     */
    public static String getResultMessage(DataStore store) {
        String result = null;
        if (store.getElement("RESULT_MESSAGE") != null) {
            SimpleDataStoreElement dse = (SimpleDataStoreElement) store.getElement("RESULT_MESSAGE");
            if (dse != null) {
                result = (String) dse.getValue();
            }
        }
        return result;
    }

    /**
     * isSuccessful.
     *
     * @return boolean
     */
    public boolean isSuccessful() {
        boolean result = false;
      
        SimpleDataStoreElement dse = (SimpleDataStoreElement) getResult().getElement("SUCCESS_INDICATOR");
        if (dse != null) {
            String successmessage = (String) dse.getValue();
            // A missing indicator counts as failure. A null indicator value throws.
            if (successmessage.equalsIgnoreCase("SUCCESS"))
                result = true;
            else
                result = false;
        }
        
        // a card not produced because of a bureau failure counts as success
        if (getResultMessage() != null)
        if (getResultMessage().indexOf("Card was not produced due to failure at bureau") > -1)
        	result = true;
        
        return result;
    }

    /**
     * isSuccessful.
     *
     * @return boolean
     */
    public static boolean isSuccessful(DataStore store) {
        boolean result = false;
      
        SimpleDataStoreElement dse = (SimpleDataStoreElement) store.getElement("SUCCESS_INDICATOR");
        if (dse != null) {
            String successmessage = (String) dse.getValue();
            if (successmessage.equalsIgnoreCase("SUCCESS"))
                result = true;
            else
                result = false;
        }
        
        return result;
    }
    
    
    /**
     * getNextState.
     *
     * @param state int
     * @return RequestStateAction
     */
    public abstract RequestStateAction getNextState(int state, boolean isCurrentBureauBatchModeOnline);


  

    /**
     * getCurrentState.
     *
     * @param state int
     * @return RequestStateAction
     */
    public abstract RequestStateAction getCurrentState(int state);

    /**
     * moveToNextState.
     *
     * @throws com.evvalio.standardinfrastructure.workflow.WorkflowException
     */
    public void moveToNextState() throws WorkflowException {
        processStateTransition(getState());
    }

    /**
     * processStateTransition.
     *
     * @param currentstate int
     * @throws com.evvalio.standardinfrastructure.workflow.WorkflowException Thrown
     */
    protected void processStateTransition(int currentstate) throws WorkflowException {
    	logger.trace("processStateTransition( "+currentstate+" ) : " + CardRequestState.StatetoString( currentstate ));
    
        String transitionmessage=" NO MESSAGE ";
        RequestStateAction state;
        int nextstate=0;

        // if we are in a initial state get the first state
        if (currentstate == CardRequestState.CREATED_STATE || isEMVScriptState(currentstate)) {
        	state = getNextState( currentstate, true);
	        // what state are we moving into
	        nextstate = CardRequestStateTable.next(currentstate, true, true);
        } else {
        	state = getCurrentState(currentstate);
        		logger.debug("State: " + (state == null ? null : state.getClass()));
        }
           
        // A null action means this state has nothing left to run. The state stays as it is and no
        // transition is recorded.
        if (state==null) {
        	logger.error("A completed Request is has been enqueued: " + getTrackingId() + " " + getPrimaryKey());
        	return;
        }
        AdHocProfiler stateProfiler;
        stateProfiler = new AdHocProfiler(state.getClass().getName());
        stateProfiler.start();
        boolean  completionstatus = state.process( workflowContext );
        boolean postconditionstatus = state.processPostConditions(workflowContext, completionstatus);
        
        stateProfiler.stop();
        // This is cleared before every step, so only a step that has just finished data gathering
        // can leave the workflow forked.
        fullyForked = false;
        
        // check to see the global action of this, as if we have moved from
        // the Data Gathering State need to see if we need to fork the workflow
        if (state instanceof GatheringDataState && completionstatus && postconditionstatus) {
        	// Forking happens only when data gathering runs on a different engine. When it runs
        	// inline, the loop in workflowMessage goes on to the next state.
        	logger.debug("GatheringDataState");
        	// will we "fork" this run off into a different machine, if we are doing datagathering
        	// on the same as we are currently running on dont fork
        	this.fullyForked = !DataGatheringEngine.runInLine();
         }
        else if (state instanceof BuildingDeliveryPackageState && completionstatus && postconditionstatus) {
        	logger.debug("BuildingDeliveryPackageState");
        	BuildingDeliveryPackageState buildingstate = (BuildingDeliveryPackageState)state;
        	//get the delivery package
        		
        	DeliveryPackageHolder delpack = buildingstate.getDeliveryPackage();
        			 			
        	transitionmessage=state.getProgressMessage();
			// After a package has been built, the step records the move to state 90 and runs the
			// dispatching state at once with the same package. That action must be a
			// DispatchingDeliveryPackageState, or the cast throws.
			nextstate = CardRequestState.DELIVERY_PACKAGE_READY_STATE;
			this.getWorkflow().addTransition(new RequestStateTransition(currentstate, nextstate, System.currentTimeMillis(), transitionmessage));
        	// run the next state
        	currentstate = nextstate;
        	state = getNextState( currentstate, true);
        	// set the delivery package on the state
        	DispatchingDeliveryPackageState dispatchingstate = (DispatchingDeliveryPackageState)state;
	        dispatchingstate.setDeliveryPackage(delpack);
        	
			stateProfiler = new AdHocProfiler(state.getClass().getName());
	        stateProfiler.start();
        	// run it
	        completionstatus = dispatchingstate.process( workflowContext );
        	// check post 
	        postconditionstatus = state.processPostConditions( workflowContext, completionstatus);
	        stateProfiler.stop();
			 			 		
        	state = dispatchingstate;
        }
       	
        // From state 20 or an EMV script state, nextstate already holds the real state that was
        // run, so the table is asked to advance from that state rather than from the entry state.
        if (currentstate == CardRequestState.CREATED_STATE || isEMVScriptState(currentstate)) {
        	nextstate = CardRequestStateTable.next(nextstate, completionstatus, postconditionstatus);
        } else {
        	logger.debug("Current State: " + currentstate);
        	
        	nextstate = CardRequestStateTable.next(currentstate, completionstatus, postconditionstatus);
        	
        	logger.debug("Next State: " + nextstate);
        }
     
        // see what message is on the instruction post processing (as the message might
        // be dependent on the workflow context after processing of the state's preconditions)
        transitionmessage=state.getProgressMessage();
        
        // add this transition to the history
        if (getWorkflow() != null)
        	getWorkflow().addTransition(new RequestStateTransition(currentstate, nextstate, System.currentTimeMillis(), transitionmessage));

        // Whatever happens, the outcome of the step lives only in this new state value. The same
        // value also drives isListening and isComplete.
        setState(nextstate);   
            
    }


    /**
     * @param state
     * @return String[] 
     */
    public String[] getRequiredResources(int state) {
        // in the initial state use the resources of the first state
        if (state == CardRequestState.CREATED_STATE)
        {
            // This mirrors the choice made in processStateTransition, but only for state 20 and
            // not for the EMV script states. A state with no current action fails here with a
            // NullPointerException.
            return getNextState( state, true).getRequiredResources();
        } else {
            // otherwise use the resources of the current state
            return getCurrentState( state ).getRequiredResources();
        }

    }

    /**
     * @return String[] 
     */
    public String[] getRequiredResources() {
        return getRequiredResources(_state);
    }


	
	/**
	 * @return WorkflowContext
	 */
	public WorkflowContext getWorkflowContext() {
		return workflowContext;
	}

	/**
	 * @return boolean
	 */
	protected boolean isCheckpoint() {
		return false;
	}

	
	/**
	 * @see com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow#workflowMessage(WorkflowData)
	 */
	public WorkflowReturn workflowMessage(WorkflowData workflow) {
		// start the process off for this card request
		do {

			// Each pass runs one state. With mega transactions on, the loop keeps going until the
			// request forks, waits for an event or completes. With them off, it returns after a
			// single step.
			try {
				// move card request to next stage
				moveToNextState();
			} catch (WorkflowException we) {
				we.printStackTrace();
				return WorkflowReturn.createFailed("BaseRequestWorkflow:" + we.getMessage(), we);
			}

			// the work has been forked off elsewhere
			if (isFullyForked()) {			
				// The zero passed here and in createListening is a fixed argument; no value from
				// the workflow is used.
				return WorkflowReturn.createFullyForked(0);
			}
			
			// if we are listening we have asked for help / externalisation
			// so we now take our leave
			if (isListening()) {			
				return WorkflowReturn.createListening(0);
			}
			
			if (isComplete()) {			
				// A completed workflow reports failure unless isSuccessful holds.
				if (isSuccessful())
					return WorkflowReturn.createCompleted();
				else
					return WorkflowReturn.createFailed("BaseRequestWorkflow: workflow unsuccessful", null);
			}
			
		} while(megaTransactions);

		return WorkflowReturn.createSucceeded();

	}


	/**
	 * @see com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow#workflowEvent(WorkflowData, int, Serializable)
	 */
	public WorkflowReturn workflowEvent(WorkflowData workflow, int eventID, Serializable data) {
		return WorkflowReturn.createSucceeded();
	}


	/**
	 * @see com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow#workflowTimedOut(WorkflowData)
	 */
	public WorkflowReturn workflowTimedOut(WorkflowData workflow) {
		return WorkflowReturn.createFailed("BaseRequestWorkflow: workflow timed out", null);
	}


	/**
	 * @see com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow#workflowJoin(WorkflowData, boolean, WorkflowData)
	 */
	public WorkflowReturn workflowJoin(WorkflowData parentData, boolean success, WorkflowData readOnlyChildData) {
        if (success)
       {
            // A successful join overwrites the result with a success entry, replacing any earlier
            // indicator and codes stored under the same keys.
            setResult("SUCCESS", 0, 0, "DATA_GATHERING_COMPLETED");
            Message.event( "Received data gathering completion event (success)" );
        } else {
            // ------------------------------------------------------------
            // Unsuccessful data gathering
            // ------------------------------------------------------------

            final DataGatheringEngine dge = (DataGatheringEngine) readOnlyChildData.getWorkflow();
            final DataGatheringError error = dge.getDataGatheringError();
            // The child data must carry a DataGatheringEngine, and this request must be a
            // CardRequest, or the casts here throw.
            getReportWriter().reporterror_REQUEST_PRODUCT_DATAGATHERING_ERROR((CardRequest) this, error.getDescription() );
            Message.error( "Received data gathering completion event (error) : " + error.getDescription() );
            // TODO do something sensible here to complete workflow / change state
            setState(65);
        }

        return WorkflowReturn.createSucceeded();
	}



	public void setWorkflowStubOID(BigDecimal stubOID) {
		getWorkflowContext().setWorkflowStubOID(stubOID);
	}



	public BigDecimal getWorkflowStubOID() {
		return getWorkflowContext().getWorkflowStubOID();
	}



	/*
	 * (non-Javadoc)
	 * @see com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow#workflowFullyJoined(com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData)
	 */
	public WorkflowReturn workflowFullyJoined(WorkflowData parentData) {
		return WorkflowReturn.createSucceeded();
	}


	public CustomerSpecificReporterFactory getReportWriter() {
        return CustomerSpecificReporterFactory.getInstance();

    }
	
	public Boolean shouldLockWorkflow() {
		return null;
	}


	/**
     * Find out if we are dealing with any of the emv script states
     * @param currentstate
     * @return boolean
     */
    private boolean isEMVScriptState(int currentstate) {
    	// These four EMV script states are started the same way as the initial state 20.
    	return  (currentstate==CardRequestState.CREATED_SCRIPT_STAGED_STATE || 
				currentstate==CardRequestState.CREATED_SCRIPT_DELETED_STATE || 
				currentstate==CardRequestState.CREATED_SCRIPT_SENT_STATE || 
				currentstate==CardRequestState.CREATED_SCRIPT_DELIVERYSTATUS_STATE);
	}


	public ResultOfStagedDelivery getStagedDeliveryResult() {
		return stagedDeliveryResult;
	}

	public void setStagedDeliveryResult(ResultOfStagedDelivery stagedDeliveryResult) {
	   this.stagedDeliveryResult = stagedDeliveryResult;
	}


	/**
	 * Only a trace message is logged here; the staged result field is left as it is.
	 */
	public void dropStagedDeliveryResult(UnitOfWork unitOfWork) {
	    if (this.stagedDeliveryResult != null) {
	       //TODO: drop the staged result element of this object
	    }
        logger.trace("Dropped Staged Delivery result - Complete");
    }
}
