/*
 * Final state 3 of the upload consignment workflow, reached from the Retrieved and Created states.
 * On entry it stamps the consignment's upload data with the current time as its completion time,
 * then notifies listeners with a CompletedUploadConsignmentEvent. next returns this same object
 * and isFinal is true, so the workflow stays here.
 */
package com.evvalio.pma.consignment.uploadconsignment.state;

import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignment;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentDriver;
import com.evvalio.pma.consignment.uploadconsignment.listener.CompletedUploadConsignmentEvent;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Timestamp;

public class CompletedUploadConsignmentState extends UploadConsignmentState {
	
	protected CompletedUploadConsignmentState(UploadConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        super(consignment, workflowContext);
    }

	public String getStateName() {
		return "Completed";
	}

	public int getStateNumber() {
		return 3;
	}

	/**
	 * The cast expects the driver's consignment to be an UploadConsignment. The timestamp is set
	 * before the event goes out, so listeners already see it. The Retrieved state supplies fresh
	 * upload data on its missing-file path, so this call has data on that path too.
	 */
	public void enter() throws WorkflowException {

		((UploadConsignment)consignment.getConsignment()).getUploadConsignmentData().setCompletionTime(new Timestamp(System.currentTimeMillis()));
		
		// Notify other components
		consignment.sendUploadConsignmentEvent(new CompletedUploadConsignmentEvent(consignment.getConsignment()));
	
	}

	public ConsignmentState next() {
		return this;    // Terminal state
	}

	public String[] getRequiredResources() {
		return new String[] {};
	}

	public boolean isFinal() {
		return true;
	}

	public boolean isWaiting() {
		return false;
	}

	public void terminating() {
	}
}
