/*
 * Final state of a create card request. process() unlocks the cardholder account and records a
 * completion message. processPostConditions() then announces completion and clears the request's
 * working data. The state reads its results and state number from the request it was built for.
 * process() returns the request's success flag whatever happens while the account is unlocked.
 */
package com.evvalio.pma.request.createrequest;

import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.AccountLockException;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.reports.IssuanceRecorder;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.utils.RequestInspector;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class FinalisingRequestState extends CardRequestState
{
	private static final Logger logger = Logger.getLogger( FinalisingRequestState.class );
	
	public static final String STATENAME = "FINALISING";

	public CreateCardRequest createrequest = null;
	
	public FinalisingRequestState( String tracemessage, DataStore results, CreateCardRequest request )
	{
		super( tracemessage, results, request.getRequestListener() );
		
		createrequest = request;
	}

	public boolean process( WorkflowContext workflowContext )
	{
		logger.trace( "Enter process()" );
		
		String message = null;
		
 		try
 		{
 			// The account number comes from the request details; when no account is found,
 			// unlocking is skipped but the completion message is still set.
 			String account_number = (String) createrequest.getDetails().getField( "CARDACCOUNTNUMBER" );
 			Account account = Account.locate( workflowContext, account_number );
 			
 			// Cancellation is checked first, so a cancelled request is reported as cancelled even
 			// if it is also flagged successful; the cancelled and failed messages add the result
 			// codes and result message.
 			if( createrequest.isDeliveryCancelled() )
 			{
 				message = "CARD CREATION CANCELLED " + RequestInspector.getCardIdentityInformation( createrequest ) + 
							"\n RESULT MAJOR CODE : " + createrequest.getResultMajorCode() +  
							"\n RESULT MINOR CODE : " + createrequest.getResultMinorCode() + 
							"\n RESULT MESSAGE : " + createrequest.getResultMessage();
 			}
 			else if( createrequest.isSuccessful() )
 			{
				message = "CARD CREATION SUCCESSFUL " + RequestInspector.getCardIdentityInformation( createrequest );
 			}
 			else
 			{
 				message = "CARD CREATION FAILED " + RequestInspector.getCardIdentityInformation( createrequest ) +
 						"\n RESULT MAJOR CODE : " + createrequest.getResultMajorCode() +  
 						"\n RESULT MINOR CODE : " + createrequest.getResultMinorCode() +
 						"\n RESULT MESSAGE : " + createrequest.getResultMessage();
 			}
 			
 			if (null != account )
 				account.unlockAccount( createrequest );
 			
 			setProgressMessage( "COMPLETION STATUS : " + message );
			
 			logger.info( getTraceHeader() + getProgressMessage() );
 		}
 		catch( DuplicateAccountException daex )
 		{
			setProgressMessage( "COMPLETION STATUS : " + message );
			
 			logger.error( getTraceHeader() + getProgressMessage() );
 		}
 		catch( AccountLockException alex )
 		{
			message = "CARD CREATION SUCCESSFUL : FAILURE UNLOCKING ACCOUNT : " + alex.getMessage() + " : " + RequestInspector.getCardIdentityInformation( createrequest );
			
 			setProgressMessage( "COMPLETION STATUS : " + message );
			
 			logger.error( getTraceHeader() + getProgressMessage() );
 		}
 		
		return createrequest.isSuccessful();
	}
	
	public boolean processPostConditions( WorkflowContext workflowContext, boolean completionstatus ) throws WorkflowException
	{
		logger.trace( "processPostConditions(WorkflowContext workflowContext, boolean completionstatus) - enter" );

		// Completion is announced with the incoming status before any of the cleanup steps below
		// run.
		sendRequestEvent( new CardRequestCompletionEvent( createrequest, completionstatus ), workflowContext );

		logger.trace( "processPostConditions - Flushing up the scratchpad, cardholderdetails, sensitive data and the stageddeliveryresult" );

		createrequest.getSoftCard().dropScratchPad();
		
		// && binds tighter than ||, so success means (completionstatus and state 123) or state 91;
		// for example, a false completionstatus at state 91 still counts, while state 124 never
		// does.
		boolean success = completionstatus && ( createrequest.getState() == 123 ) ||
		          				createrequest.getState() == 91;
		
		// Cardholder details are removed only on success; sensitive data deletion, which receives
		// the flag, and dropping the staged delivery result run in either case.
		if( success )
			createrequest.getDetails().removeCardHolderDetails( workflowContext.getUnitOfWork() );
		
		IssuanceRecorder.deleteSensitiveData( createrequest, success, workflowContext );

		createrequest.dropStagedDeliveryResult( workflowContext.getUnitOfWork() );

		logger.trace( "processPostConditions(WorkflowContext workflowContext, boolean completionstatus) - exit" );
		
		// Returns true on every path that completes; problems surface only as a thrown
		// WorkflowException.
		return true;
	}
	
	public String[] getRequiredResources()
	{
		// Finalising asks for no resources.
		return new String[ 0 ];
	}
	
	public String getStateName() { return STATENAME; }
}
