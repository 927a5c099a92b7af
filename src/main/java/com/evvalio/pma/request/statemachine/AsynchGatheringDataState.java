/*
 * Marks the end of asynchronous data gathering for a card request. It reads the outcome already
 * held in the shared result store, records SUCCESS or FAIL with a message prefixed by the state
 * name, and logs the result. Its post-condition step sends a data-collected event to the listener
 * only when the run completed and the store still reports success. The workflow calls process
 * before processPostConditions.
 */
package com.evvalio.pma.request.statemachine;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestDataCollectedEvent;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

public class AsynchGatheringDataState extends CardRequestState
{
	public static final String STATENAME="ASYNCHRONOUS_DATA_GATHERING_STATE";
	private SoftCard softcard;
	private CardRequest cardrequest;
	/**
	 * Same DataStore that was handed to the base constructor, so setResult and
	 * BaseRequestWorkflow.isSuccessful work on one object.
	 */
	private DataStore resultstore;

	public AsynchGatheringDataState(String tracemessage,DataStore results,CardRequestListener listener,SoftCard sc,CardRequest cr) {
		super(tracemessage,results,listener);
		softcard=sc;
		cardrequest=cr;
		resultstore=results;
	}


	public boolean process(WorkflowContext workflowContext)
	{
		// A failure already recorded in the store ends the state here: its message is copied into
		// the FAIL result, and process returns false.
		if (!BaseRequestWorkflow.isSuccessful(resultstore))
		{
			String errormessage=BaseRequestWorkflow.getResultMessage(resultstore);
			setProgressMessage("Failure Gathering Bill of Materials :" + errormessage);
			setResult("FAIL", getProgressMessage());
			
			Message.error(getTraceHeader()+ getProgressMessage());
			return false;
		}
		setProgressMessage("Data gathering complete");
		setResult("SUCCESS", getProgressMessage());
		Message.event(getTraceHeader()+ getProgressMessage());
		return true;
	}
	
	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException 
	{
		boolean postconditionstatus=false;
		// The store is checked again after process, so the event goes out only when the state both
		// completed and left a successful result; otherwise nothing is sent and false is returned.
		if (completionstatus)
			if (BaseRequestWorkflow.isSuccessful(resultstore))
			{
				sendRequestEvent(new CardRequestDataCollectedEvent(cardrequest,completionstatus), workflowContext);
				postconditionstatus=true;
			}
		return postconditionstatus;
	}
	
	public String[] getRequiredResources()
	{
		return new String[]{};
	}
	
	public String getStateName()
	{
		return STATENAME;
	}
}
