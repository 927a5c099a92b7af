package com.evvalio.pma.miscellaneous;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.systemlogging.Message;

/**
 * This class is used to differentiate issuer and update request.
 */
class IssuerRequestAdapter extends RequestWorkflowOperationsAdapter {
	/** Object to hold the consignment data of corresponding request workflow. */	
	Consignment consignment = null;
	
	/**
	 * @param stub the workflow stub
	 */
	protected IssuerRequestAdapter(WorkflowStub stub) {
		super(stub);
	}
	protected IssuerRequestAdapter(WorkflowStub stub, boolean isUpload) {
		super(stub, isUpload);
	}
	
	/**
	 * @return the consignment data.
	 */
	private Consignment getConsignment() {
		if (consignment == null) {
			// Logs the cached value before loading, which is always null at this point.
			Message.trace("Consignment "+consignment);
			// The consignment is read from the parent workflow's read-only data; a null parent
			// leaves the field null, so the lookup is tried again on the next call.
			WorkflowData workflowData = stub.getReadOnlyParentData();
			if (workflowData != null) {
				consignment= (Consignment)workflowData.getWorkflow(); 
			}
			Message.trace("Consignment "+consignment);
		}
		return consignment;
	}
	
	public String getConsignmentFilename() {
       // getConsignment is called twice, but after the first load the second call returns the
       // cached field.
       if (getConsignment()!=null)
		return getConsignment().getSourceFilename();
       else
       	return "Not Available";	
	}
}
