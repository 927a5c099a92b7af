package com.evvalio.pma.request.updaterequest;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.adaptor.RequestStateTransitionAdaptor;
import com.evvalio.pma.request.workflow.RequestStateTransition;

public class UpdateRequestStateTransitionAdaptor implements
		RequestStateTransitionAdaptor
{
	/**
	 * The request which we are being the adaptor for
	 */
	private UpdateCardRequest request;
	
	public UpdateRequestStateTransitionAdaptor(UpdateCardRequest updaterequest)
	{
		this.request = updaterequest;
	}

	public boolean validate(WorkflowContext workflowContext)
	{
		ValidatingRequestState validatingstate;
		boolean result = true;
		String transitionmessage = "";
		// Validation always records the transition as starting from state 20, whatever state the
		// request is actually in.
		int currentstate = 20; //Where we're coming from
		int nextstate;
		
		validatingstate = new ValidatingRequestState(request.getTraceHeader(),
        		request.getResult(),request);
		// Success moves the request to 50 and failure to 200; either way a transition is logged
		// and the state is set before returning.
		if (validatingstate.process(workflowContext))
		{
			nextstate = 50;
    	}
        else
    	{
	    	//Failed state
	    	nextstate = 200;
        	result = false;
        }
		
		// The transition is recorded before the state changes, and it carries the validating
		// state's progress message.
		request.getWorkflow().addTransition(new RequestStateTransition(currentstate,
	    		nextstate,System.currentTimeMillis(),validatingstate.getProgressMessage()));
		request.setState(nextstate);
        return result;
	}

	public boolean prepare(WorkflowContext workflowContext)
	{
		PreparingRequestState preparingstate;
		boolean result = true;
		// Preparation always records its start state as 50, moving to 70 on success or 200 on
		// failure.
		int currentstate = 50; //Where we're coming from
		int nextstate;
		
		preparingstate = new PreparingRequestState(request.getTraceHeader(),
	    		request.getResult(),request);
		if (preparingstate.process(workflowContext))
		{
			nextstate = 70;
    	}
        else
    	{
	    	//Failed state
	    	nextstate = 200;
        	result = false;
        }
		
		request.getWorkflow().addTransition(new RequestStateTransition(currentstate,
	    		nextstate,System.currentTimeMillis(),preparingstate.getProgressMessage()));
		request.setState(nextstate);
		return result;
	}

	public boolean finalise(WorkflowContext workflowContext)
	{
		//We don't currently support this
		return true;
	}

}
