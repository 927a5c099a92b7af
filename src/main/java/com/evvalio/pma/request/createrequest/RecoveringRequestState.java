/*
 * A workflow state that undoes what preparation left behind after a create card request fails. It
 * finds the card account by number and acts only when that account is locked by this same request.
 * In that case it unlocks the account, removes the soft card association and deletes the request's
 * soft card. The request result is always set to "FAIL" with a recovery note appended, and process
 * returns true if recovery itself worked. processPostConditions then sends a recovery event with
 * that status and a completion event marked false.
 */
package com.evvalio.pma.request.createrequest;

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

	//logger
	private static final Logger logger = Logger.getLogger(RecoveringRequestState.class);
	
	/** the state name */
	public static final String STATENAME = "RECOVERING";

	/**
	 * The failed request being recovered; only the three-argument constructor sets it.
	 */
	private CreateCardRequest createrequest = null;
	
	
	
	/**
	 * default constructor
	 */
	public RecoveringRequestState() {
		super();
		}
	
	/**
	 * constructor
	 * @param tracemessage
	 * @param results - the supplied results
	 * @param request - the supplied cardrequest
	 */
	public RecoveringRequestState(String tracemessage, DataStore results, CreateCardRequest request) {
		super(tracemessage, results, request.getRequestListener());
		this.createrequest= request;
	}
	
	/**
	 * A true return means cleanup succeeded, not that the request did; the result is "FAIL" either
	 * way. Each caught exception reports its own error and returns false.
	 */
	public boolean process(WorkflowContext workflowContext){
		
		logger.trace("Enter process(..)");
		Account account=null;
		IssuerRequestDetails issuerRequest = createrequest.getDetails();
		
		String accountNumber = (String)issuerRequest.getField("CARDACCOUNTNUMBER");
		
		try {
			
			// A null account means there is nothing to undo, and control falls through to the FAIL
			// result.
			account = Account.locate(workflowContext, accountNumber);
			
			if (account != null){
				if (account.isAccountLocked(workflowContext)){
					// A lock held by another pending request is left in place; only this request's
					// own lock is released.
					if (account.ownsAccountLock(createrequest)){
						account.unlockAccount(createrequest);
						
						// The association removal runs even when the request has no soft card;
						// only the business-data removal and delete below check for one.
						CardHolderAccountManager.getInstance().removeSoftCardAssociation(workflowContext, createrequest.getSoftCard(), (String)issuerRequest.getField("CARDACCOUNTNUMBER"));
						
						if ( createrequest.getSoftCard() !=null ){
							issuerRequest.removeCardDetailsBusinessData();
							// The request's soft card is replaced with whatever delete returns.
							createrequest.setSoftCard(createrequest.getSoftCard().delete(workflowContext));
						}
					}
				}		
			}
			
			// if we get to here - the recovery worked out OK; the request itself failed
			setProgressMessage(createrequest.getResultMessage() + " : Request Recovery Complete " );
			createrequest.setResult("FAIL", getProgressMessage());
			logger.info(getTraceHeader() + getProgressMessage());
			
			return true;
			
		} 
    	catch (SoftCardUnBindException sue) {
    		createrequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_UNBIND(createrequest,(String)issuerRequest.getField("CARDHOLDERID"));
    		setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
    	}
	    catch (DuplicateAccountException dae) {
			createrequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS(createrequest, accountNumber);
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
			
		}
		catch (AccountLockException ale){
			// Reports the account's current lock; logged at trace level, as in
			// PreparingRequestState.
			createrequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST(createrequest, account.getAccountLock());
			setProgressMessage(createrequest.getResultMessage());
			logger.trace(getTraceHeader() + getProgressMessage());
			return false;
		}


	}

	/**
	 * Both events are sent whatever the completion status; the completion event is always false
	 * because the request itself failed.
	 */
	public boolean processPostConditions(WorkflowContext workflowContext,
			boolean completionstatus ) throws WorkflowException {
		logger.trace ("Enter processPostConditions(..)");
		
		sendRequestEvent (new CardRequestRecoveryEvent(createrequest, completionstatus), workflowContext);	
		sendRequestEvent (new CardRequestCompletionEvent(createrequest, false), workflowContext);
		
		logger.trace ("Exit processPostConditions(..)");
		return true;
	}
	
	public String getStateName() {
		return STATENAME;
	}

    public String[] getRequiredResources() {
            
    	return new String[]{};
    }
    
}
