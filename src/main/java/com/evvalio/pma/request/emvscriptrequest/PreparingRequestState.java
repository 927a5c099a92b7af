/*
 * Sets the progress message to "Preparation Complete", records SUCCESS on the request, logs it and
 * returns true, with no checks. When processPostConditions receives a true completion status it
 * sends a validation event for the request; a false status sends nothing. The state needs no
 * resources.
 */
package com.evvalio.pma.request.emvscriptrequest;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

public class PreparingRequestState extends CardRequestState {

	public static final String STATENAME = "PREPARING";

	private EMVScriptRequest emvrequest;



	public PreparingRequestState() {
	}

	public PreparingRequestState(String tracemessage, DataStore results,
			EMVScriptRequest request) {
		// The listener comes from getRequestListener, not getCardRequestListenerifNull as in the
		// validating and finalising states.
		super(tracemessage, results, request.getRequestListener());
		emvrequest = request;
	}

	
	
	public boolean process(WorkflowContext workflowContext)
	{
		try
		{
			setProgressMessage("Preparation Complete");
			// Uses the two-argument setResult, without the numeric code that the validating and
			// finalising states pass.
			emvrequest.setResult("SUCCESS",  getProgressMessage());
			Message.event(getTraceHeader()+getProgressMessage());
			
			return true;
		}
		catch (Exception ex)
		{
			// Reports a card-extensions error with the exception text. The following lines copy
			// the request's result message into the progress message and logs, and the state
			// returns false.
			emvrequest.getReportWriter().reporterror_REQUEST_CARD_EXTENSIONS_ERROR(emvrequest
					,ex.toString());

				Message.progressMessage(getTraceHeader()+emvrequest.getResultMessage());
				setProgressMessage(emvrequest.getResultMessage());
				Message.error(getTraceHeader()+getProgressMessage());
				return false;
		}
	}

	public boolean processPostConditions(WorkflowContext workflowContext,
			boolean completionstatus) throws WorkflowException {
		// Only a true status sends an event; true is returned in both cases.
		if (completionstatus) {
			sendRequestEvent(new CardRequestValidationEvent(emvrequest, completionstatus), workflowContext);
		}
		return true;
	}

	public String[] getRequiredResources() {
		return new String[0];
	}

	public String getStateName() {
		return STATENAME;
	}
}
