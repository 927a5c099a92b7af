package com.evvalio.pma.request.statemachine;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

/**
 * All actions in the state machine have to implement the state interface.
 */
public interface RequestStateAction
{
	boolean process(WorkflowContext workflowContext) throws WorkflowException;
	boolean processPostConditions(WorkflowContext workflowContext,boolean result) throws WorkflowException;
	String 	getProgressMessage();
	/**
	 * Names of resources the state needs; an empty array means none.
	 */
	public String[] getRequiredResources();	
}
