/*
 * Recovers after a failed card update by moving the request's soft card back with transitionBack.
 * On every path the request result is set to "FAIL" with a progress message that extends the
 * existing result message. process returns true only when transitionBack finishes without a
 * DeliveryPackageNotFoundException or ProductNotFoundException. processPostConditions sends a
 * recovery event carrying that status, then a completion event that always reports false, then
 * unsets the update listener.
 */
package com.evvalio.pma.request.updaterequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.DeliveryPackageNotFoundException;
import com.evvalio.pma.card.exceptions.ProductNotFoundException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.listener.CardRequestRecoveryEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class RecoveringRequestState extends CardRequestState
{
	private static Logger logger = Logger.getLogger(RecoveringRequestState.class);

	public static final String STATENAME = "RECOVERING";

	private UpdateCardRequest updaterequest;

	/**
	 * Leaves updaterequest null; process needs the three-argument constructor.
	 */
	public RecoveringRequestState()
	{
	}

	public RecoveringRequestState(String tracemessage, DataStore results, UpdateCardRequest request)
	{
		super(tracemessage, results, request.getUpdateRequestListener());
		updaterequest = request;
	}

	@Override
	public boolean process(WorkflowContext workflowContext)
	{
		logger.trace("Enter - process(..)");

		SoftCard softcard = updaterequest.getSoftCard();

		// Expects the request result to hold a RESULT_MESSAGE element; its value is used only for
		// the debug log line.
		String failuremessage = (String) updaterequest.getResult().getElement("RESULT_MESSAGE").getValue();

		logger.debug("Failure Message: " + failuremessage);

		try
		{
			softcard.transitionBack(workflowContext, false, updaterequest);
			// Appends to the current result message, for example "X" becomes "X : Manifest
			// Recovery Complete".
			setProgressMessage(updaterequest.getResultMessage() + " : Manifest Recovery Complete");
			logger.info(getTraceHeader() + getProgressMessage());
			// The request result stays "FAIL" even when recovery succeeds; the true return value
			// reports only the recovery.
			updaterequest.setResult("FAIL", getProgressMessage());
			return true;
		}

		catch (DeliveryPackageNotFoundException dpnf)
		{
			// Both exception handlers append the exception's toString to the prior result message
			// and still mark the request "FAIL".
			setProgressMessage(updaterequest.getResultMessage() + " : Exception Detected Recovering Manifest : "
					+ dpnf.toString());
			updaterequest.setResult("FAIL", getProgressMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}

		catch (ProductNotFoundException pnf)
		{
			setProgressMessage(updaterequest.getResultMessage() + " : Exception Detected Recovering Manifest : "
					+ pnf.toString());
			updaterequest.setResult("FAIL", getProgressMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}

	}

	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException
	{
		sendRequestEvent(new CardRequestRecoveryEvent(updaterequest, completionstatus), workflowContext);
		// The completion event is always false because the update itself failed, whatever the
		// recovery status was.
		sendRequestEvent(new CardRequestCompletionEvent(updaterequest, false), workflowContext);
		// The listener is unset only after both events have been sent.
		updaterequest.unsetUpdateRequestListener();
		return true;
	}

	@Override
	public String[] getRequiredResources()
	{
		return new String[] {};
	}

	@Override
	public String getStateName()
	{
		return STATENAME;
	}

}
