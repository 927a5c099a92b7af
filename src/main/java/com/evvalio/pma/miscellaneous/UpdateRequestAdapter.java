package com.evvalio.pma.miscellaneous;

import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;

/**
 * This class is used to differentiate issuer and update request.
 */
class UpdateRequestAdapter extends RequestWorkflowOperationsAdapter {
	
	/**
	 * @param stub the workflow stub
	 */
	protected UpdateRequestAdapter(WorkflowStub stub) {
		super(stub);
	}
	
	public String getConsignmentFilename() {
		// Update requests carry no consignment, so a fixed placeholder is always returned.
		return "Not Available";
	}
}
