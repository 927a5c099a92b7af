/*
 * Defines the replace card request workflow and how it moves between states. create rejects a
 * tracking id that is already in use, registers the new request with the unit of work and records
 * its first transition. getCurrentState maps each stored state number to a new state object, built
 * from the request's current fields on every call. getNextState asks the shared state table for
 * the following number and resolves it through getCurrentState. The other members supply reporter
 * dispatch, the data interpreter, and the profiling and logging labels.
 */
package com.evvalio.pma.request.replacerequest;

import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerRequestDetails;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.data.CustomerReplaceDataInterpreter;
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
 * Workflow Framework based Implementation of ReplaceCardRequest
 */
public class ReplaceCardRequest extends SubstituteCardRequest
{

	/**
	 * Starts the progress header in create, followed by the tracking id and the CREATING step.
	 */
	public static final String TRACE_PATTERN = "REPLACE CARD REQUEST";
	
	private static final String[] SUPPORTED_DATA_FUNCTIONS =
		{ "Part Data Proforma", "Details Data Proforma" };

	private static final String CARD_ID = "card id";
	private static final String TRACKING_ID = "trackingId";

	/**
	 * create uses this constructor and then also registers the request and sets its state.
	 */
	public ReplaceCardRequest(WorkflowContext context, IssuerRequestDetails details)
	{
		super(context, details);
	}

	public ReplaceCardRequest()
	{
		super();
	}



	@Override
	public void report(RequestReporter reporter)
	{
		Message.trace(getTraceHeader()+" Dispatching to Reporter");
		// Hands the reporter this request so that it can run its replace-specific report.
		reporter.reportReplaceRequest(this);
	}



	/**
	 *	Create MUST receive the ird in a controlled fashion.
	 *	Create *DOES NOT* check whether the values in the ird are
	 *	known to the system. This form of verification/validation is better placed
	 *	in a preliminary workflow.
	 */
	public static ReplaceCardRequest create(IssuerRequestDetails			ird,
											WorkflowContext workflowContext) throws RequestCreationException
	{
		ReplaceCardRequest	replacereq = null;
		
		String				progressheader = TRACE_PATTERN + " : " + ird.getTrackingId() + " : CREATING : ";
		String				progressmessage = null;

		/*
		 * Exception 1 - Tracking id already used
		 */
		if (Request.locateReportable(workflowContext, ird.getCardRequestDetails().getTrackingId()) != null)
		{
			// Reached when a reportable request already carries the card request details' tracking
			// id.
			progressmessage = "Tracking number already used";
			Message.error(progressheader + progressmessage);

			// The request is thrown out before anything is built or registered, so a duplicate id
			// leaves the unit of work untouched.
			throw new RequestCreationException(progressheader + progressmessage);
		}
		
		replacereq = new ReplaceCardRequest(workflowContext, ird);
		// From here on, the copy returned by the unit of work replaces the local object, so the
		// state change and transition below apply to the tracked instance.
		replacereq = (ReplaceCardRequest)workflowContext.getUnitOfWork().registerObject(replacereq);
		
		/* Set state to created */
		
		progressmessage = "Created";

		// The state set here matches the recorded 10 to 20 transition, which is stamped with the
		// current time and the "Created" message.
		replacereq.setState(20); 
		replacereq.getWorkflow().addTransition(
								new RequestStateTransition(10, 20, 
										System.currentTimeMillis(), progressheader + progressmessage));

		Message.event(progressheader + progressmessage);

		return replacereq;
	}


	public CustomerSpecificDataInterpreter getCustomerSpecificDataInterpreter()
	{
		return new CustomerReplaceDataInterpreter();
	}

	/**
	 * Return the state action associated with the state following the current one.
	 * 
	 */

	@Override
	public RequestStateAction getNextState(int currentstate, boolean postconditionstatus)
	{
		// Always passes true as the second argument; the table picks the successor from the
		// current state and the post-condition status.
		int nextstate = CardRequestStateTable
				.next(currentstate, true, postconditionstatus);

		// A successor with no case in getCurrentState comes back as null.
		return getCurrentState(nextstate);
	}

	/**
	 * Return the state action associated with a state.
	 * 
	 */

	@Override
	public RequestStateAction getCurrentState(int currentstate)
	{
		/*
		 * Sort of state management that is requred to support restartability.
		 */

		CardRequestState state = null;

		// Several numbers share a class: 52, 53, 65, 95, 105 and 121 use RecoveringRequestState,
		// and 91, 123, 124 and 125 use FinalisingRequestState, whose post-conditions tell them
		// apart through getState.
		switch (currentstate)
		{
			case 30:
				state = new ValidatingRequestState(getTraceHeader(), getResult(), this);
				
				break;
				
			case 31:
				state = new ValidatingCreateRequestState(getTraceHeader(), getResult(), this);
				
				break;
				
			case 50:
				state = new PreparingRequestState(getTraceHeader(), getResult(), this);
				
				break;
				
			case 51:
				state = new PreparingCreateRequestState(getTraceHeader(), getResult(), this);
				
				break;
				
			case 52:
				state = new RecoveringRequestState(getTraceHeader(), getResult(), this);

				break;

			case 53:
				state = new RecoveringRequestState(getTraceHeader(), getResult(), this);

				break;

			case 65:
				state = new RecoveringRequestState(getTraceHeader(), getResult(), this);

				break;

			case 70:
				// The soft card and the listener are read when the state is built, not when it
				// runs.
				state = new GatheringDataState(getTraceHeader(), getResult(), getRequestListener(),
						getSoftCard(), this);

				break;

			case 85:
				state = new AsynchGatheringDataState(getTraceHeader(), getResult(), getRequestListener(),
						getSoftCard(), this);

				break;

			case 90:
				// This request is passed for two separate constructor parameters, along with the
				// fulfilment data from its details.
				state = new BuildingDeliveryPackageState(
						getTraceHeader(), 
						getResult(), 
						getRequestListener(),
						getSoftCard(), 
						this,
						this,
						this.getDetails().getFulfilmentData());

				break;

			case 91:
				state = new FinalisingRequestState(getTraceHeader(), getResult(), this);

				break;

			case 95:
				state = new RecoveringRequestState(getTraceHeader(), getResult(), this);

				break;
				
			case 100:
				// Uses the deliverypackage field as it stands when the state is built, together
				// with the destination id from the card request details.
				state = new DispatchingDeliveryPackageState(
						getTraceHeader(), 
						getResult(), 
						getRequestListener(),
						getSoftCard(), 
						this,
						deliverypackage,
						getCardRequestDetails().getDestinationId());

				break;

			case 101:
				state = new StoredDeliveryPackageState(getTraceHeader(), getResult(), getRequestListener(),
						this);

				break;
				
			case 105:
				state = new RecoveringRequestState(getTraceHeader(), getResult(), this);

				break;
				
			case 115:
				// Also receives the tracking id and the stored delivery results, alongside the
				// card.
				state = new InterpretDeliveryPackageReturnState(getTraceHeader(), getResult(), getRequestListener(),
						this,getSoftCard(),getTrackingId(),getCardDeliveryResults());
	
				break;
				
			case 121:
				state = new RecoveringRequestState(getTraceHeader(), getResult(), this);

				break;
				
			case 123:
				state = new FinalisingRequestState(getTraceHeader(), getResult(), this);
				
				break;
				
			case 124:
				state = new FinalisingRequestState(getTraceHeader(), getResult(), this);

				break;
				
			case 125:
				state = new FinalisingRequestState(getTraceHeader(), getResult(), this);

				break;
				
			default:
				// An unknown state is only traced, not thrown, so the caller gets null back.
				Message.trace(getTraceHeader()
						+ " STATE MACHINE ERROR : Unable to resolve current state : "
						+ CardRequestState.StatetoString(currentstate));

				break;
		}

		return state;
	}


	@Override
	public String getRequestTypeId()
	{
		return "REPLACE";
	}

	public String getProfilingContext(WorkflowData workflow)
	{
		// For example, the label is "RplRq " followed by the StatetoString text of the current
		// state.
		return "RplRq " + CardRequestState.StatetoString(getState());
	}

	public String getLoggingContext(WorkflowData workflow)
	{
		// For example, tracking id T1 gives "RplRq[T1]." followed by the parent workflow's logging
		// context.
		return "RplRq[" + getTrackingId() + "]."
				+ workflow.getReadOnlyParentData().getLoggingContext();
	}
	
	@Override
	public CardRequestListener getCardRequestListenerifNull()
	{
		// Supplies no fallback listener for this request type.
		return null;
	}

}
