/*
 * Runs each stage of an upload as a state object against one UploadManifestRequest and records the
 * outcome in that request's workflow history. validate records 20→30 or 20→200, prepare records
 * 30→50 or 30→52, and rollback records 30→200 or 30→300, each with the state's progress message.
 * finalise runs its state and records no transition. These methods only add history entries and
 * never set the request's state; UploadManifestRequest.workflowMessage sets the state from the
 * booleans they return.
 */
package com.evvalio.pma.request.uploadrequest;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.adaptor.RequestStateTransitionAdaptor;
import com.evvalio.pma.request.workflow.RequestStateTransition;

public class UploadRequestStateTransitionAdaptor implements RequestStateTransitionAdaptor 
{
	/**
	 * Source of the trace header, result holder and workflow history that every step uses.
	 */
	private UploadManifestRequest request;

	public UploadRequestStateTransitionAdaptor (UploadManifestRequest uploadrequest) {
		request = uploadrequest;
	}

	public boolean validate(WorkflowContext workflowContext) {
		boolean result = true;
		String transitionmessage = "";
		int currentstate = 20;
		int nextstate;


		ValidatingRequestState validatingstate = 
			new ValidatingRequestState(request.getTraceHeader(),request.getResult(), request);
		// Passing validation leads to state 30 and failing leads to 200; the progress message is
		// read only after process has run.
		if(validatingstate.process(workflowContext)){
			nextstate = 30;
		}
		else{
			nextstate = 200;
			result = false;
		}
		
			
		request.getWorkflow().addTransition(
											new RequestStateTransition(currentstate, nextstate, 
																	   System.currentTimeMillis(), 
																	   validatingstate.getProgressMessage()));
		return result;
	}

	public boolean prepare(WorkflowContext workflowContext) {

		boolean result = true;
		int currentstate = 30;
		int nextstate;

		PreparingRequestState preparingstate = 
			new PreparingRequestState(request.getTraceHeader(),request.getResult(), request);
		// Failure goes to 52, the same state that processStateTransition sends to recovery.
		if(preparingstate.process(workflowContext)){
			nextstate = 50;
		}
		else{
			nextstate = 52;
			result = false;
		}
		
		request.getWorkflow().addTransition(
											new RequestStateTransition(currentstate, 
																	   nextstate, 
																	   System.currentTimeMillis(), 
																	   preparingstate.getProgressMessage()));
		return result;

	}

	public boolean finalise(WorkflowContext workflowContext) {

		// Returns the finalising state's outcome directly and records no transition; the caller
		// sets the final state.
		return new FinalisingRequestState(request.getTraceHeader(),request.getResult(), request).
			process(workflowContext);

	}

	public boolean rollback(WorkflowContext workflowContext) {

		boolean result = true;
		// The transition always starts at 30, whichever step failed, so a failed finalise also
		// shows as 30→200 or 30→300.
		int currentstate = 30;
		int nextstate;

		RecoveringRequestState recoveringstate = 
			new RecoveringRequestState(request.getTraceHeader(),request.getResult(), request);
		if(recoveringstate.process(workflowContext)){
			nextstate = 200;
		}
		else{
			nextstate = 300;
			result = false;
		}
		
		request.getWorkflow().addTransition(
											new RequestStateTransition(currentstate, nextstate, 
																	   System.currentTimeMillis(), 
																	   recoveringstate.getProgressMessage()));
		
		return result;	
	}

}
