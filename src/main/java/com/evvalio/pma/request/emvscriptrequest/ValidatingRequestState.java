/*
 * Loads the request's soft card and rejects the request when the card is missing, expired, or has
 * status 3 or 2, with a specific error report for each case. The checks run in that order, and the
 * first failure stops the rest. On any rejection the request's result message becomes the progress
 * message and process returns false. When all checks pass, the request is marked SUCCESS with code
 * 0 and process returns true. processPostConditions acts only on failure, sending a validation
 * event and then a completion event.
 */
package com.evvalio.pma.request.emvscriptrequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

public class ValidatingRequestState extends CardRequestState
{
	public static final String STATENAME = "VALIDATING";

	/**
	 * Set only by the three-argument constructor; the no-argument constructor leaves it null.
	 */
	private EMVScriptRequest emvrequest;

	public ValidatingRequestState()
	{
	}

	public ValidatingRequestState(String tracemessage,  DataStore results,  EMVScriptRequest request)
	{
		super(tracemessage, results,  request.getCardRequestListenerifNull());
		emvrequest = request;		
	}


	public boolean process(WorkflowContext workflowContext)
	{
		SoftCard softcard =null;

		try
		{
			softcard = emvrequest.getSoftCard();
			// The missing-card check comes first because every later check dereferences the card.
			if (softcard == null)
			{
				emvrequest.getReportWriter().reporterror_REQUEST_CARD_ID_DOES_NOT_EXIST(emvrequest, emvrequest.getPan());
				Message.progressMessage(getTraceHeader()+emvrequest.getResultMessage());
				setProgressMessage(emvrequest.getResultMessage());
				Message.error(getTraceHeader()+getProgressMessage());
				return false;
			}
			
			// Check the softcard is valid.
			if (softcard.isExpired())
			{
				// The report passes the card's valid-to value along with the request.
				emvrequest.getReportWriter().reporterror_REQUEST_CARD_VALIDITY_EXPIRED(emvrequest, softcard.getValidTo());
				Message.progressMessage(getTraceHeader()+emvrequest.getResultMessage());
				setProgressMessage(emvrequest.getResultMessage());
				Message.error(getTraceHeader()+getProgressMessage());
				return false;
			}

			// Check the softcard is the right status (3 = cancelled)
			if (softcard.getCardStatus() == 3)
			{
				// Status 3 is tested before status 2. Both use the same status-invalid report and
				// differ only in the label text.
				emvrequest.getReportWriter().reporterror_REQUEST_CARD_STATUS_INVALID(emvrequest, "Cancelled");
				Message.progressMessage(getTraceHeader()+emvrequest.getResultMessage());
				setProgressMessage(emvrequest.getResultMessage());
				Message.error(getTraceHeader()+getProgressMessage());
				return false;
			}


			// Check the softcard is the right status (2 = suspended)
			if (softcard.getCardStatus() == 2)
			{
				emvrequest.getReportWriter().reporterror_REQUEST_CARD_STATUS_INVALID(emvrequest, "Suspended");
				Message.progressMessage(getTraceHeader()+emvrequest.getResultMessage());
				setProgressMessage(emvrequest.getResultMessage());
				Message.error(getTraceHeader()+getProgressMessage());
				return false;
			}
			
		
			// Reached only when every check passes; code 0 matches the SUCCESS entry written by
			// the finalising state.
			setProgressMessage("Validation Complete");
			emvrequest.setResult("SUCCESS",  0, getProgressMessage());
			Message.event(getTraceHeader()+getProgressMessage());
			
			return true;
		} 
		catch (Exception dce)
		{
			// Any exception during validation is logged with its cause, then reported as a card id
			// that already exists, whatever the actual cause.
			Message.error(getTraceHeader()+"Validation failed: "+dce);
			emvrequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(emvrequest, emvrequest.getPan());
			Message.progressMessage(getTraceHeader()+emvrequest.getResultMessage());
			setProgressMessage(emvrequest.getResultMessage());
			Message.error(getTraceHeader()+getProgressMessage());
			return false;
		}
	}


	public boolean processPostConditions( WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException
	{
		// A passed request sends nothing from this state. A rejected one gets a validation event
		// followed by a completion event.
		if (!completionstatus)
		{
			sendRequestEvent(new CardRequestValidationEvent(emvrequest, completionstatus), workflowContext);
			sendRequestEvent(new CardRequestCompletionEvent(emvrequest, completionstatus), workflowContext);
		}

		return true;

	}

	public String[] getRequiredResources()
	{
		return new String[0];
	}

	public String getStateName()
	{
		return STATENAME;
	} 
}
