/*
 * Appends a recovery note to the request's existing result message, logs it, and stores that text
 * with a FAIL result. The request ends with FAIL in both branches. process returns true unless an
 * exception is caught, and processPostConditions sends no event and always returns true.
 */
package com.evvalio.pma.request.emvscriptrequest;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

public class RecoveringRequestState extends CardRequestState
{
	public final static String STATENAME = "RECOVERING";
	private EMVScriptRequest updaterequest;

	public RecoveringRequestState()
	{
	}
    
	public RecoveringRequestState(String tracemessage,  DataStore results,  EMVScriptRequest request)
	{
		super(tracemessage, results, request.getRequestListener());
		updaterequest = request;
	}

	public boolean process(WorkflowContext workflowContext)
	{
		try
		{
			// Builds on the current result message; a message "X" becomes "X : Manifest Recovery
			// Complete".
			setProgressMessage(updaterequest.getResultMessage()+" : Manifest Recovery Complete");
			Message.event(getTraceHeader()+getProgressMessage());
			// FAIL is recorded even on the normal path, so this state never marks the request
			// successful.
			updaterequest.setResult("FAIL", getProgressMessage());
			return true;
		} 
		catch (Exception dpnf)
		{
			// The exception text is appended after the prior result message, and FAIL is set again
			// before logging.
			setProgressMessage(updaterequest.getResultMessage()+" : Exception Detected Recovering Manifest : "+  dpnf.toString());
			updaterequest.setResult("FAIL", getProgressMessage());			
			Message.error(getTraceHeader()+getProgressMessage());
			return false;
		}
	}



	public boolean processPostConditions( WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException
	{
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
