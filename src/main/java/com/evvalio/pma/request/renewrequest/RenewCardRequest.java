/*
 * Defines the card renewal request as a workflow whose steps are chosen by a numeric state index.
 * create() refuses a tracking id already in use, registers the new request with the unit of work
 * and starts it at state 20 with a recorded transition from 10 to 20. getNextState() asks
 * CardRequestStateTable for the following index, and getCurrentState() turns an index into a state
 * action built from this request's trace header, result store, listener and soft card. Several of
 * those states come from the substitute request package; a renewal supplies its own report
 * dispatch, data interpreter and logging labels.
 */
package com.evvalio.pma.request.renewrequest;

import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerRequestDetails;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.data.CustomerRenewDataInterpreter;
import com.evvalio.pma.request.data.CustomerSpecificDataInterpreter;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.statemachine.AsynchGatheringDataState;
import com.evvalio.pma.request.statemachine.BuildingDeliveryPackageState;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.statemachine.CardRequestStateTable;
import com.evvalio.pma.request.statemachine.DispatchingDeliveryPackageState;
import com.evvalio.pma.request.statemachine.GatheringDataState;
import com.evvalio.pma.request.statemachine.InterpretDeliveryPackageReturnState;
import com.evvalio.pma.request.statemachine.RequestStateAction;
import com.evvalio.pma.request.statemachine.StoredDeliveryPackageState;
import com.evvalio.pma.request.substituterequest.PreparingCreateRequestState;
import com.evvalio.pma.request.substituterequest.PreparingRequestState;
import com.evvalio.pma.request.substituterequest.RecoveringRequestState;
import com.evvalio.pma.request.substituterequest.SubstituteCardRequest;
import com.evvalio.pma.request.substituterequest.ValidatingCreateRequestState;
import com.evvalio.pma.request.substituterequest.ValidatingRequestState;
import com.evvalio.pma.request.workflow.RequestStateTransition;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.systemlogging.Message;

/**
 * Inherits request details, soft card, delivery package and results handling from
 * SubstituteCardRequest and adds renewal-specific state selection, reporting and naming.
 */
public class RenewCardRequest extends SubstituteCardRequest
{
    /**
     * Constant to identify trace files corresponding to request class
     */
    public static final String TRACE_PATTERN = "RENEW CARD REQUEST";

    /**
     * Constructor
     */
    public RenewCardRequest()
    {
    }
    
    /**
     * Private constructor called by create method
     */
    private RenewCardRequest(WorkflowContext context, IssuerRequestDetails details)
    {
        // Private, so within this class only create() builds requests this way, and each one has
        // passed the duplicate tracking id check.
        super(context, details);
    }

    @Override
    public void report(RequestReporter reporter)
    {
        Message.trace(getTraceHeader() + " Dispatching to Reporter");
        // Double dispatch: the reporter receives this request through its renewal-specific method.
        reporter.reportRenewRequest(this);
    }
    
    /**
     * This method returns an appropriate
     * RenewCardRequest instance that processes the request.
     */
    public static RenewCardRequest create(IssuerRequestDetails ird, WorkflowContext workflowContext)
            throws RequestCreationException
    {
        RenewCardRequest renewreq = null;
        // Prefix for create() messages, tracking id included, for example "RENEW CARD REQUEST : T1
        // : CREATING : ".
        String progressheader = "RENEW CARD REQUEST : " + ird.getTrackingId() + " : CREATING : ";

        // Check for duplicate tracking numbers
        if (Request.locateReportable(workflowContext, ird.getTrackingId()) != null)
        {
            String message = "Tracking number already used";
            Message.error(progressheader + message);
            // A reused tracking id raises RequestCreationException with the full header in its
            // message, and nothing is registered.
            throw new RequestCreationException(progressheader + message);
        }

        renewreq = new RenewCardRequest(workflowContext, ird);
        // Registration with the unit of work returns the registered copy, and later changes are
        // made on that copy so they are committed with the unit of work.
        renewreq = (RenewCardRequest) workflowContext.getUnitOfWork().registerObject(renewreq);
        String message = "Created";

        // add the initial transition to the workflow
        renewreq.setState(20);
        // Records the move from initial state 10 to 20 with the current time, matching the
        // setState(20) call just above.
        renewreq.getWorkflow().addTransition(
                new RequestStateTransition(10, 20, 
                System.currentTimeMillis(), progressheader + message));

        Message.event(progressheader + message);

        return renewreq;
    }
    
    /**
     * A new interpreter instance is returned on each call.
     */
    public CustomerSpecificDataInterpreter getCustomerSpecificDataInterpreter()
    {
        return new CustomerRenewDataInterpreter();
    }

    /**
     * Return the state machine Action object corresponding to the next state in sequence
     */
    public RequestStateAction getNextState(int currentstate, boolean postconditionstatus)
    {
        // Get the next state in the sequence
        int nextstate = CardRequestStateTable.next(currentstate,
                                                   true,
                                                   postconditionstatus);
                                                   
        // Get the next action object       
        return getCurrentState(nextstate);
    }
    
    /**
     * Return the state machine Action object corresponding to the current state index,
     * or null if the state cannot be resolved.
     */
    public RequestStateAction getCurrentState(int currentstate)
    {
        // Stays null when no case matches, and that null is what the caller receives.
        CardRequestState state = null;

        // Each state index maps to a freshly built state object; for example 124 yields a
        // FinalisingRequestState, while an index with no case, such as 40, is logged and gives
        // null.
        switch (currentstate)
        {
            case 30:
                state = new ValidatingRequestState(getTraceHeader(), getResult(), this);
                break;
                
            case 100:
                // Dispatch also needs the delivery package field inherited from the superclass and
                // the destination id from the card request details.
                state = new DispatchingDeliveryPackageState(getTraceHeader(), 
                                                  getResult(),
                                                  getRequestListener(),
                                                  getSoftCard(),
                                                  this,
                                                  deliverypackage,
                                                  getCardRequestDetails().getDestinationId());
                break;

            case 70:
                state = new GatheringDataState(getTraceHeader(), getResult(), getRequestListener(), getSoftCard(), this);
                break;

            case 85:
                state = new AsynchGatheringDataState(getTraceHeader(), getResult(),getRequestListener(), getSoftCard(), this);
                break;

            case 90:
                // The request is passed as two separate constructor arguments, together with the
                // fulfilment data from the request details.
                state = new BuildingDeliveryPackageState(getTraceHeader(), 
                                                      getResult(),
                                                      getRequestListener(),
                                                      getSoftCard(),
                                                      this,
                                                      this,
                                                      getDetails().getFulfilmentData());
                break;
                
            // Four end states share the finalising state, which reads the request's state again
            // and treats 91 and 123 as success cases in its post-conditions.
            case 91:
            case 123:
            case 124:
            case 125: 
                state = new FinalisingRequestState(getTraceHeader(), getResult(), this);
                break;
                
            case 115:
                state = new InterpretDeliveryPackageReturnState(getTraceHeader(), 
                                                     getResult(),
                                                     getRequestListener(),
                                                     this,
                                                     getSoftCard(),
                                                     getTrackingId(),
                                                     getCardDeliveryResults());
                break;
                
            case 101: 
                state = new StoredDeliveryPackageState(getTraceHeader(), 
                                                       getResult(),
                                                       getRequestListener(),
                                                       this);
                                                       break;
                                                       
            // Six state indexes all resume through RecoveringRequestState.
            case 52:
            case 53:
            case 65:
            case 95:
            case 105:
            case 121: state = new RecoveringRequestState(getTraceHeader(),
                                                                                     getResult(),
                                                                                     this);
                break;
                
            case 50: state = new PreparingRequestState(getTraceHeader(),
                                                                                     getResult(),
                                                                                     this);
                break;
                
            case 51: state = new PreparingCreateRequestState(getTraceHeader(),
                                                                                     getResult(),
                                                                                     this);
                break;

            case 31: state = new ValidatingCreateRequestState(getTraceHeader(),
                    getResult(), this);
                break;
                
            default:
                // The unresolved index is logged in readable form through StatetoString before
                // null is returned.
                Message.error(getTraceHeader() + " STATE MACHINE ERROR : Unable to resolve current state : " +
                        CardRequestState.StatetoString(currentstate));
        }
        return state;
    }

    public String getRequestTypeId()
    {
        return "RENEW";
    }
    
    public String getProfilingContext(WorkflowData workflow) {
    	return "RenRq " + CardRequestState.StatetoString(getState());
    }

    public String getLoggingContext(WorkflowData workflow) {
    	// Nests this request's tracking id under the parent workflow's logging context, for
    	// example "RenRq[T1]." followed by the parent's context.
    	return "RenRq["+getTrackingId()+"]."+workflow.getReadOnlyParentData().getLoggingContext();
    }

	/**
	 * Returns null, so no fallback card request listener is provided for renewals.
	 */
	@Override
	public CardRequestListener getCardRequestListenerifNull() {return null;}
}
