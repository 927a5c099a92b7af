/*
 * A pass-through state in the single-consignment flow. Entering it does nothing, and it never
 * waits and is never final. next() sends the consignment to the completed state when a terminal
 * error is flagged, and otherwise to the assigned-single-consignment state.
 */
package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;

public class SingleRetrievedIssuerConsignmentState
		extends IssuerConsignmentState {

	protected SingleRetrievedIssuerConsignmentState(
			IssuerConsignmentDriver consignment,
			SharedWorkflowContext workflowContext) {
		super(consignment, workflowContext);
    }
	
	/*-----------------------------------------------------------------------------------------
	* interface: ConsignmentState
	*----------------------------------------------------------------------------------------*/

	public String getStateName() {
		return "RetrievedSingleConsignment";
	}

	@Override
	public int getStateNumber() {
		// Number 10 identifies this state within a consignment; the validated single state uses 9.
		return 10;
	}

	public void enter() {
		
	}

	public ConsignmentState next() {
		if (consignment.hasTerminalError() == true) {
			return completed(consignment, workflowContext);
		}
		else {
			return (assignedsingleconsignment(consignment, workflowContext));
		}
	}

	public boolean isFinal() {
		return false;
	}

	public boolean isWaiting() {
		return false;
	}

	@Override
	public void terminating() {
	}
}
