/*
 * Final state of an EMV script request: it checks the request's delivery status, records the
 * outcome on the request, and on delivery adds the request to the soft card's history. process and
 * processPostConditions share the request held in emvrequest. processPostConditions sends a
 * completion event carrying the status it is given, whether true or false.
 */
package com.evvalio.pma.request.emvscriptrequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

public class FinalisingRequestState extends CardRequestState
{
	public static final String STATENAME = "(FINALISING)SCRIPT_STATE";

	/**
	 * Public, and set only by the constructor; both process and processPostConditions read it.
	 */
	public EMVScriptRequest emvrequest;

	public FinalisingRequestState(String tracemessage,  DataStore results,  EMVScriptRequest request)
	{
		// The listener comes from getCardRequestListenerifNull, whereas the preparing and
		// recovering states use getRequestListener.
		super (tracemessage, results,  request.getCardRequestListenerifNull());
		emvrequest = request;	
	}

	public boolean process(WorkflowContext workflowContext)
	{
		setProgressMessage("COMPLETION STATUS : ");
		Message.trace("Status "+emvrequest.getDeliveryStatus());

		try
		{			
			// Only a delivery status of exactly 1 takes the completed branch; any other value
			// records the request as not completed and returns false.
			if (emvrequest.getDeliveryStatus() == 1)
			{
				SoftCard softcard = emvrequest.getSoftCard();

				emvrequest.setResult(STATENAME, 99, "STATE COMPLETED");
				emvrequest.setResult("SUCCESS", 0, getProgressMessage());
				softcard.getCardHistory().addRequest(emvrequest);

				Message.event(getTraceHeader()+getProgressMessage());
				// Returns the request's own success flag rather than a fixed true.
				return emvrequest.isSuccessful();
			}
			else
			{
				emvrequest.setResult(STATENAME, 99, "REQUEST NOT COMPLETED");
				Message.event(getTraceHeader()+getProgressMessage());
				return false;
			}
		} 
		catch (Exception e)
		{
			// Any exception in the block, such as a null soft card at the history call, is
			// reported as a card-id-does-not-exist error. The next lines copy the request's result
			// message into the progress message and the logs.
			emvrequest.getReportWriter().reporterror_REQUEST_CARD_ID_DOES_NOT_EXIST(emvrequest, emvrequest.getPan());
			Message.progressMessage(getTraceHeader()+emvrequest.getResultMessage());
			setProgressMessage(emvrequest.getResultMessage());
			Message.error(getTraceHeader()+getProgressMessage());
			return false;
		}
	}

	public boolean processPostConditions( WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException
	{
		// Sent for both outcomes, unlike ValidatingRequestState, which sends events only on
		// failure.
		sendRequestEvent(new CardRequestCompletionEvent(emvrequest, completionstatus), workflowContext);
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
