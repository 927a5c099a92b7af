/*
 * Creates a card-creation request workflow and maps numeric states from the shared card request
 * state table to the state objects that run them. create() rejects a tracking id that is already
 * in use. It then registers the new request with the workflow context's unit of work, records the
 * opening 10-to-20 transition and sets state 20. After that, getNextState() looks the next number
 * up in CardRequestStateTable and builds a fresh state object through getCurrentState(). The
 * request itself is handed to each state, so the states share its result store, listener and soft
 * card.
 */
package com.evvalio.pma.request.createrequest;

import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.IssuerRequestDetails;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.data.CustomerCreateDataInterpreter;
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
import com.evvalio.pma.request.workflow.RequestStateTransition;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class CreateCardRequest extends IssuerCardRequest implements Serializable
{
    private static Logger logger = Logger.getLogger( CreateCardRequest.class );

	public static final String TRACE_PATTERN = "CREATE CARD REQUEST";

	// No-arg constructor, needed so the persistence layer can rebuild stored workflows.
	public CreateCardRequest()
	{
		super();
	}
	
	/*
	 *	The API to this class.
	 */
	public static CreateCardRequest create( IssuerRequestDetails crd, WorkflowContext workflowContext ) throws RequestCreationException
	{
		logger.trace( "Enter create(..)" );
		
		CreateCardRequest createreq = null;

		String progressheader = "CREATE CARD REQUEST : " + crd.getTrackingId() + " : CREATING : ";
		String message;
		

		// A reportable already found under this tracking id aborts creation, so this method never
		// reuses a tracking id; the error is logged and thrown with the same header.
		if (Request.locateReportable(workflowContext, crd.getTrackingId()) != null)
		{
			message = "Tracking number already used";
			logger.error( progressheader + message );

			throw new RequestCreationException( progressheader + message );
		}

		createreq = new CreateCardRequest(workflowContext, crd);
		// The instance returned by the unit of work replaces the local one, so the transition and
		// state set below land on the registered object, which is also the one returned.
		createreq = (CreateCardRequest) workflowContext.getUnitOfWork().registerObject( createreq );

		message = "Created";
		// The creation transition is stamped with the current time and the progress header; for
		// example, tracking id T1 gives the message "CREATE CARD REQUEST : T1 : CREATING :
		// Created".
		createreq.getWorkflow().addTransition( new RequestStateTransition( 10, 20, System.currentTimeMillis(), progressheader + message ) );
		createreq.setState( 20 );

        logger.info( progressheader + message );

		return createreq;
	}
	
    private CreateCardRequest(WorkflowContext context, IssuerRequestDetails crd) throws RequestCreationException
	{
		super( context, crd );
	}
	
	public CustomerSpecificDataInterpreter getCustomerSpecificDataInterpreter()
	{
		return new CustomerCreateDataInterpreter();	
	}
	
	@Override
	public RequestStateAction getNextState( int currentstate, boolean postconditionstatus )
	{
		// The fixed true flag and the postcondition outcome go to the table lookup; a next state
		// with no case below makes getCurrentState() log an error and return null.
		int nextstate = CardRequestStateTable.next( currentstate, true, postconditionstatus );
		
		return getCurrentState( nextstate );
	}
	
	@Override
	public RequestStateAction getCurrentState( int currentstate )
	{
		logger.trace( "Enter getCurrentState( " + currentstate + " ) : " + CardRequestState.StatetoString( currentstate ) ); 
		
		CardRequestState state = null;

		// A new state object is built on every call, reading the request's trace header, result
		// store, listener and soft card as they are at that moment.
		switch( currentstate )
		{
			case 50 : {
				state = new PreparingRequestState( getTraceHeader(), getResult(), this );
				break;
			}
			case 30 : {
				state = new ValidatingRequestState( getTraceHeader(), getResult(), this );
				break;
			}
			case 70 : {
				state = new GatheringDataState( getTraceHeader(), getResult(), getRequestListener(), getSoftCard(), this );
				break;
			}
			case 90 : {
				state = new BuildingDeliveryPackageState( getTraceHeader(), getResult(), getRequestListener(), getSoftCard(), this, this, getDetails().getFulfilmentData() );
				break;
			}
			case 100 : {
				state = new DispatchingDeliveryPackageState( getTraceHeader(), getResult(), getRequestListener(), getSoftCard(), this, deliverypackage, getCardRequestDetails().getDestinationId()  );
				break;
			}
			case 115 : {
				state = new InterpretDeliveryPackageReturnState( getTraceHeader(), getResult(), getRequestListener(), this, getSoftCard(), getTrackingId(), getCardDeliveryResults()  );
				break;
			}
			case 91 : {
				state = new FinalisingRequestState( getTraceHeader(), getResult(), this );
				break;
			}
			case 101 : {
				state = new StoredDeliveryPackageState( getTraceHeader(), getResult(), getRequestListener(), this  );
				break;
			}
			
			case 85 : {
				state = new AsynchGatheringDataState( getTraceHeader(), getResult(), getRequestListener(), getSoftCard(), this );
				break;
			}
			// State 91 and states 123, 124 and 125 all resolve to the same finalising state, which
			// tells them apart by reading the request's state number in its postconditions.
			case 123: 
			case 124: 
			case 125 : {
				state = new FinalisingRequestState( getTraceHeader(), getResult(), this );
				break;
			}
			// Five state numbers all resolve to the recovering state.
			case 52 : 
			case 65 :
			case 95 :
			case 105 :
			case 121 : {
				state = new RecoveringRequestState( getTraceHeader(), getResult(), this );
				break;
			}
			// An unmapped state only logs an error, leaving state null for the caller.
			default: { logger.error( getTraceHeader() + " STATE MACHINE ERROR : Unable to resolve current state : " + CardRequestState.StatetoString( currentstate ) ); }
		}
		
		if( ( logger.isTraceEnabled() ) && ( null != state ) )
			logger.trace( " Exit getCurrentState(..) : " + state.getStateName() );
		
		return state; 
 	}
 	
 	@Override
 	public void report( RequestReporter reporter )
 	{
 		logger.debug( getTraceHeader() + " Dispatching to Reporter" );
 		
 		// The reporter receives this request through its create-specific method.
 		reporter.reportCreateRequest( this );	
 	}
 	
 	@Override
 	public String getRequestTypeId()
 	{
 		return "CREATE";
 	}
 	
 	/**
 	 * The label depends only on the current state's name; the workflow argument is not read.
 	 */
 	public String getProfilingContext( WorkflowData workflow )
	{
		return "CreRq " + CardRequestState.StatetoString( getState() );
	}

	/**
	 * Prefixes the parent workflow's logging context with the tracking id; for example, tracking
	 * id T1 and parent context P give "CreRq[T1].P".
	 */
	public String getLoggingContext( WorkflowData workflow )
	{
		return "CreRq[" + getTrackingId() + "]." + workflow.getReadOnlyParentData().getLoggingContext();
	}
	
	/**
	 * Create requests supply no fallback listener, so callers always get null.
	 */
	@Override
	public CardRequestListener getCardRequestListenerifNull( )
	{
		return null;
	}
}
