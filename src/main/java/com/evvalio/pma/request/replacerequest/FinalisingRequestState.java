/*
 * Runs the last step of a replace card request, which also finishes a brand-new card when there is
 * no old card. process locates the account, then builds a completion message from the
 * delivery-cancelled flag or from the request's success. For a replacement, it also scans the old
 * card's history and steps the old card back while an update request or a non-create issuer
 * request is incomplete. The finally block unlocks the account when one was found, and the catch
 * blocks turn each checked exception into a logged outcome. processPostConditions then sends the
 * completion event and drops the scratch, cardholder, sensitive and staged delivery data.
 */
package com.evvalio.pma.request.replacerequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.DeliveryPackageNotFoundException;
import com.evvalio.pma.card.exceptions.InvalidCardStatusException;
import com.evvalio.pma.card.exceptions.ProductNotFoundException;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.AccountLockException;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.reports.IssuanceRecorder;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.createrequest.CreateCardRequest;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.pma.request.utils.RequestInspector;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Request state used to support the replace or create card request.
 */

public class FinalisingRequestState extends CardRequestState
{
	static private final Logger logger = Logger.getLogger(FinalisingRequestState.class);

	static public final String STATENAME = "FINALISING";

	/**
	 * The request this state finalises; every member reads it, and process sets its result in the
	 * product and card-status failure cases.
	 */
	private ReplaceCardRequest replacerequest = null;

	public FinalisingRequestState(String tracemessage, DataStore results, ReplaceCardRequest request)
	{
		// The listener handed to the superclass is taken from the request itself.
		super(tracemessage, results, request.getRequestListener());

		replacerequest = request;
	}

	@Override
	public boolean process(WorkflowContext workflowContext)
	{
		logger.trace("Enter process()");

		// Stays 0 unless the product or card-status catch block sets it.
		int errorcode = 0;
		// Left null until a branch below builds it, so a catch block reached earlier logs it as
		// null.
		String message = null;

		// Null for a brand-new card, which skips the history scan and makes getRequestTypeString
		// give CREATION.
		SoftCard replacedcard = replacerequest.getOldSoftCard();
		
		try
		{
			/*
			 * Find the account before checking for outstanding requests.
			 */
			String account_number = (String) replacerequest.getDetails().getField("CARDACCOUNTNUMBER");
			// Located before the history scan so that the finally block can unlock it whichever
			// way the inner try exits.
			Account account = Account.locate(workflowContext, account_number);

			try
			{
			// A cancelled delivery bypasses both the history scan and the success check, and
			// reports only the result codes.
			if (replacerequest.isDeliveryCancelled())
			{
				message = "CARD REPLACEMENT CANCELLED " + RequestInspector.getCardIdentityInformation(replacerequest)
						+ "\n RESULT MAJOR CODE : " + replacerequest.getResultMajorCode() + 
						"\n RESULT MINOR CODE : " + replacerequest.getResultMinorCode() +
						"\n RESULT MESSAGE : " + replacerequest.getResultMessage();
			}
			else
			{
				
				/* Some update requests work on the replaced card and will be delayed until its created.  
				 * Before going to finalising a replacement request check all update requests 
				 * that have not completed. If they haven't, back-transition back to CREATED 
				 */
			
				if (replacedcard != null)  // will be null when this is brand new card 
				{
					
					/* Check for pending requests and transition back if there are any */
					Iterator pendingrequests = replacedcard.getCardHistory().getRequests();
						
					// The loop never stops early, so transitionBack can run once per incomplete
					// request, and the progress message ends up naming the last one found.
					while (pendingrequests.hasNext())
					{
						Object cr = pendingrequests.next();
		
						// Update requests are tested first; only other issuer requests that are
						// not create requests reach the else branch.
						if (cr instanceof UpdateCardRequest)
						{
							UpdateCardRequest updaterequest = (UpdateCardRequest)cr;
	
							if (!updaterequest.isComplete())
							{
								// backtransition the replaced card so the update request will be processed
								replacedcard.transitionBack(workflowContext, false, null );
								
								setProgressMessage(" Update Request " +updaterequest.getTrackingId()+" pending completion on SoftCard : "+replacedcard.getCardId() );
									logger.trace(getTraceHeader() + getProgressMessage());
							}
						} else
						{
							if (cr instanceof IssuerCardRequest && !(cr instanceof CreateCardRequest))
							{
								IssuerCardRequest issuerrequest = (IssuerCardRequest)cr;
			
								// Whether or not this request is complete, its own card's status
								// is set to 3 straight after this check.
								if (!issuerrequest.isComplete())
								{
									// backtransition the replaced card so the issuer request will be processed
									replacedcard.transitionBack(workflowContext, false, null );
									
									setProgressMessage(" Issuer Request " +issuerrequest.getTrackingId()+" pending completion on SoftCard : "+replacedcard.getCardId());
									logger.trace(getTraceHeader() + getProgressMessage());
									
	
								}
								
								// Reset the card status of the request's card
								issuerrequest.getSoftCard().setCardStatus(3);
							}
						}
					}
				
					// Logs the current progress message, which is the one left by the last pending
					// request or, if none was pending, the earlier one.
					logger.info(getTraceHeader()+getProgressMessage());
				}
				
				// For example, with no old card a successful request reads "CARD CREATION
				// SUCCESSFUL" followed by the card identity.
				if (replacerequest.isSuccessful())
				{
					message = "CARD " + getRequestTypeString() + " SUCCESSFUL " + RequestInspector.getCardIdentityInformation(replacerequest);
				}
				else
				{
					message = "CARD " + getRequestTypeString() + " FAILED " 
									+ RequestInspector.getCardIdentityInformation(replacerequest)
									+ "\n RESULT MAJOR CODE : " + replacerequest.getResultMajorCode() + 
									"\n RESULT MINOR CODE : " + replacerequest.getResultMinorCode() +
									"\n RESULT MESSAGE : " + replacerequest.getResultMessage();
				}
				
			}

			}
			finally
			{
			/*
			 * Unlock & tidy account
			 */
				// A null account skips the unlock and the request still completes normally.
				if (account != null)
				{
					// Runs even when a caught exception leaves the block above; an
					// AccountLockException raised here goes to its catch below, which replaces the
					// message.
					account.unlockAccount(replacerequest);
				}
			}

			setProgressMessage("COMPLETION STATUS : " + message);
			logger.info(getTraceHeader() + getProgressMessage());

			// The returned status is the request's own success flag, not whether this step ran
			// cleanly.
			return replacerequest.isSuccessful();
		}
		catch (DuplicateAccountException daex)
		{
			// No message is built on this path, so whatever message holds is logged.
			setProgressMessage("COMPLETION STATUS : " + message);
			logger.info(getTraceHeader() + getProgressMessage());

			return replacerequest.isSuccessful();
		}
		catch (AccountLockException alex)
		{
			// The text says SUCCESSFUL and is logged as an error, while the return value still
			// follows the request's success flag.
			message = "CARD " + getRequestTypeString() + " SUCCESSFUL : FAILURE UNLOCKING ACCOUNT : " + alex.getMessage() + " : "
										+ RequestInspector.getCardIdentityInformation(replacerequest);

			setProgressMessage("COMPLETION STATUS : " + message);

			logger.error(getTraceHeader() + getProgressMessage());

			return replacerequest.isSuccessful();
		}
		catch (DeliveryPackageNotFoundException dpnf)
		{
			// Only logged: no result is set, and the step reports true.
			logger.error(dpnf.getMessage());
			
			return true;
		}
		catch (ProductNotFoundException pnf)
		{
			// Records a FAIL result with this code and the exception text on the request, then
			// reports false.
			errorcode = -15000;
			setProgressMessage("Exception Detected Replacing Card : " + pnf.toString());

			replacerequest.setResult("FAIL", errorcode,
															getProgressMessage());

			logger.error(getTraceHeader() + getProgressMessage());

			return false;
		}
		catch (InvalidCardStatusException icse)
		{
			// Handled like the product case, with its own code and the exception message.
			errorcode = -11130;
			setProgressMessage("InvalidCardStatusException Detected : " + icse.getMessage());

			replacerequest.setResult("FAIL", errorcode,
													getProgressMessage());

			logger.error(getTraceHeader() + getProgressMessage());

			return false;
		}
	}

	/**
	 * Sends the completion event and removes the request's sensitive and staged data.
	 */
	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus)
			throws WorkflowException
	{
		// The event is sent before any of the request's data is dropped.
		sendRequestEvent(new CardRequestCompletionEvent(replacerequest, completionstatus), workflowContext);
		
		replacerequest.getSoftCard().dropScratchPad();
		
		// True for a successful step in state 123, or for state 91 whatever the status; for
		// example, status true in state 124 gives false and keeps the cardholder details.
		boolean success = (completionstatus && replacerequest.getState() == 123)
				|| replacerequest.getState() == 91;
		if (success)
		{
			/*
			 * Get rid of cardholder details.
			 */
			replacerequest.getDetails().removeCardHolderDetails(workflowContext.getUnitOfWork());
		}

		// Receives the same success value computed above.
		IssuanceRecorder.deleteSensitiveData(replacerequest, success, workflowContext);
		
		replacerequest.dropStagedDeliveryResult(workflowContext.getUnitOfWork());
		
		// Always reports the post-conditions as met; problems surface only as a thrown
		// WorkflowException.
		return true;
	}

	@Override
	public String[] getRequiredResources()
	{
		// No resources are needed, so the array is empty.
		return new String[] {};
	}

	@Override
	public String getStateName()
	{
		return STATENAME;
	}

	private String getRequestTypeString()
	{
		// Supplies the word used in the completion messages above.
		return replacerequest.getOldSoftCard() == null ? "CREATION" : "REPLACEMENT";
	}
}
