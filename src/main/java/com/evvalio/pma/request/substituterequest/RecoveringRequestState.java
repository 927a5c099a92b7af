/*
 * Undoes a failed substitute request. process releases the card account lock if this request holds
 * it, unbinds the newly created card from its account, deletes that card and clears it from the
 * request. It then marks the request result FAIL while returning true. processPostConditions
 * always sends a recovery event carrying the completion status, followed by a completion event
 * flagged false.
 */
package com.evvalio.pma.request.substituterequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.AccountLockException;
import com.evvalio.pma.cardholder.CardHolderAccountManager;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.cardholder.SoftCardUnBindException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerRequestDetails;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.listener.CardRequestRecoveryEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class RecoveringRequestState extends CardRequestState {
	
	private static final Logger logger = Logger.getLogger( RecoveringRequestState.class );
	
	public static final String STATENAME = "RECOVERING";
	private SubstituteCardRequest substituterequest;
	
	public RecoveringRequestState() {
	}

	public RecoveringRequestState( String tracemessage, DataStore results, SubstituteCardRequest request ) {
		super( tracemessage, results, request.getRequestListener() );
		substituterequest = request;
	}
	
	@Override
	public boolean process( WorkflowContext workflowContext ) {
		logger.trace( "Enter process(..)" );
		
		Account account = null;
		
		IssuerRequestDetails issuerRequest = substituterequest.getDetails();
		String accountNumber = (String)issuerRequest.getField("CARDACCOUNTNUMBER");
		
		try {
			
			SoftCard newcard = substituterequest.getSoftCard();
			// The account may be null; the lock is released only when it exists, is locked and is
			// owned by this same request, so a lock held by another pending request stays in
			// place.
			account = Account.locate( workflowContext, accountNumber );

			// Release Account lock
			if(	account != null && account.isAccountLocked( workflowContext ) 
				&& account.ownsAccountLock( substituterequest ) )
				account.unlockAccount( substituterequest );

			//  and break the link between account and soft card...
			if (newcard != null && (newcard.get_t1Account() != null))
				CardHolderAccountManager.getInstance().removeSoftCardAssociation( workflowContext,
																				  substituterequest.newcard,
																				  accountNumber );
			// Business data is removed from the request details before the card is deleted. The
			// association removal above passes substituterequest.newcard, the same card that
			// getSoftCard returned.
			if (newcard != null)
			{
				issuerRequest.removeCardDetailsBusinessData();
				newcard.delete( workflowContext );
			}
			// Cleared even when no card was created, so getSoftCard returns null afterwards.
			substituterequest.setSoftCard( null );
		} catch (SoftCardUnBindException sue) {
			substituterequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_UNBIND( substituterequest, (String)issuerRequest.getField("CARDHOLDERID") );

			setProgressMessage( substituterequest.getResultMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );
			return false;
		} catch (DuplicateAccountException dae) {
			substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS( substituterequest, accountNumber );
			setProgressMessage( substituterequest.getResultMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );
			return false;
		} catch (AccountLockException ale) {
			// The report includes the lock currently held on the account.
			substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST( substituterequest, account.getAccountLock() );
			setProgressMessage( substituterequest.getResultMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );
			return false;
		}

		// substitute request (and its children) have successfully been recovered
		setProgressMessage( substituterequest.getResultMessage() + " : Request Recovery Complete " );
		// The request result is FAIL although process returns true: the true marks recovery as
		// done, while the request outcome stays failed.
		substituterequest.setResult( "FAIL", getProgressMessage() );
		logger.info( getTraceHeader() + getProgressMessage() );		
		
		return true;
	}


	public boolean processPostConditions( WorkflowContext workflowContext, boolean completionstatus ) throws WorkflowException
	{
		// send completion event for the main request to indicate that we have finished recovery
		sendRequestEvent( new CardRequestRecoveryEvent( substituterequest, completionstatus ), workflowContext );
		// The completion event is always flagged false, whatever completionstatus was.
		sendRequestEvent( new CardRequestCompletionEvent( substituterequest, false ), workflowContext );

		return true;
	}
	@Override
	public String[] getRequiredResources() {
		// This state requires no resources.
		String[] resources = new String[0];
		return resources;
	}


	@Override
	public String getStateName() {
		return STATENAME;
	}
	

}
