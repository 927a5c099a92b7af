/*
 * Starting state 1 of the upload consignment workflow: entering it does nothing and needs no
 * resources, and next always hands over to the retrieved state. It is neither final nor waiting,
 * so the workflow moves straight on from it.
 */
package com.evvalio.pma.consignment.uploadconsignment.state;

import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentDriver;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;

public class InitialUploadConsignmentState extends UploadConsignmentState {
	
	protected InitialUploadConsignmentState(UploadConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
		super(consignment, workflowContext);
	}

	public String getStateName() {
		return "Initial";
	}

	public int getStateNumber() {
		return 1;
	}

	public void enter() {
	}

	public ConsignmentState next() {
		return retrieved(consignment, workflowContext);
	}
	
	public boolean isFinal() {
		return false;
	}

	public boolean isWaiting() {
		return false;
	}

	public String[] getRequiredResources() {
		return new String[] {};
	}

	public void terminating() {
	}
}
