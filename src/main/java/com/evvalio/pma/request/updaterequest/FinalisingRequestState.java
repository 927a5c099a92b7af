/*
 * Closes out a card update request. It drops the soft card's scratch pad, picks a cancelled,
 * successful or failed outcome, calls tidyBOM with true only on success, then stores and logs a
 * "COMPLETION STATUS" message. processPostConditions then sends a completion event, detaches the
 * request's update listener and drops the staged delivery result within the context's unit of
 * work.
 */
package com.evvalio.pma.request.updaterequest;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.utils.RequestInspector;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class FinalisingRequestState extends CardRequestState
{
	private static final Logger logger = Logger.getLogger(FinalisingRequestState.class);

	public static final String STATENAME = "FINALISING";

	/**
	 * Public reference to the request being finalised, assigned only by the constructor.
	 */
	public UpdateCardRequest updaterequest;

	public FinalisingRequestState(String tracemessage, DataStore results, UpdateCardRequest request)
	{
		// The listener is read from the request before the field is set, so a null request fails
		// here with a NullPointerException.
		super(tracemessage, results, request.getUpdateRequestListener());
		updaterequest = request;
	}

	@Override
	public boolean process(WorkflowContext workflowContext)
	{
		logger.trace("Enter  process()");

		// The scratch pad is dropped before the outcome is examined, so this happens for
		// cancelled, successful and failed requests alike.
		updaterequest.getSoftCard().dropScratchPad();

		String message;

		// Cancellation is tested first, so a cancelled delivery gets the cancelled message and
		// tidyBOM(false) whatever isSuccessful reports.
		if (updaterequest.isDeliveryCancelled())
		{
			message = "CARD UPDATE CANCELLED " + RequestInspector.getCardIdentityInformation(updaterequest)
					+ "\n RESULT MAJOR CODE : " + updaterequest.getResultMajorCode() + "\n RESULT MINOR CODE : "
					+ updaterequest.getResultMinorCode() + "\n RESULT MESSAGE : " + updaterequest.getResultMessage();
			updaterequest.tidyBOM(false);
		}
		else if (updaterequest.isSuccessful())
		{
			message = "CARD UPDATE SUCCESSFUL " + RequestInspector.getCardIdentityInformation(updaterequest);
			updaterequest.tidyBOM(true);
		}
		else
		// FAILED
		{
			message = "CARD UPDATE FAILED " + RequestInspector.getCardIdentityInformation(updaterequest)
					+ " \n RESULT MAJOR CODE : " + updaterequest.getResultMajorCode() + " \n RESULT MINOR CODE : "
					+ updaterequest.getResultMinorCode() + "\n RESULT MESSAGE : " + updaterequest.getResultMessage();
			updaterequest.tidyBOM(false);
		}

		setProgressMessage("COMPLETION STATUS : " + message);
		logger.info(getTraceHeader() + getProgressMessage());

		logger.trace("Exit process()");

		// The return value comes only from isSuccessful, independent of which message branch ran
		// above.
		return updaterequest.isSuccessful();
	}

	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException
	{
		logger.trace("Enter processPostConditions()");
		// The completion event is sent first, while the request still holds its update listener;
		// the listener is unset only afterwards.
		sendRequestEvent(new CardRequestCompletionEvent(updaterequest, completionstatus), workflowContext);
		updaterequest.unsetUpdateRequestListener();
		updaterequest.dropStagedDeliveryResult(workflowContext.getUnitOfWork());
		logger.trace("Exit processPostConditions()");
		return true;
	}

	@Override
	public String[] getRequiredResources()
	{
		// An empty array, not null, signals that no resources are needed.
		return new String[] {};
	}

	@Override
	public String getStateName()
	{
		return STATENAME;
	}
}
