package com.evvalio.pma.miscellaneous;

import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequestDetails;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsAdapter;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;

/**
 * This class is used as a proxy class for accessing the
 * executed states of the request's workflow.
 */
public abstract class RequestWorkflowOperationsAdapter extends 
  	   WorkflowOperationsAdapter {

	/**
	 * Exactly one of baseRequest and uploadRequest is set, depending on which constructor ran; the
	 * other stays null.
	 */
	protected BaseRequestWorkflow baseRequest = null;
	protected UploadManifestRequest uploadRequest = null;
	
	/**
	 * @param workflowStub the workflow to adapt
	 */
	protected RequestWorkflowOperationsAdapter(WorkflowStub workflowStub) {
		super(workflowStub);
		// Assumes the stub's workflow is a BaseRequestWorkflow; any other type throws
		// ClassCastException here.
		baseRequest = (BaseRequestWorkflow)stub.getWorkflow();		
	}	

	/**
	 * @param workflowStub the workflow to adapt
	 * @param isUploadRequest whether the workflow is an upload manifest request
	 */
	protected RequestWorkflowOperationsAdapter(WorkflowStub workflowStub, boolean isUploadRequest) {
		super(workflowStub);
		if (!isUploadRequest) { 
			baseRequest = (BaseRequestWorkflow)stub.getWorkflow();
		} else {
			uploadRequest = (UploadManifestRequest)stub.getWorkflow();
		}	
	}	
	
	public static RequestWorkflowOperationsAdapter makeIssuerRequestAdaptor(
			WorkflowStub stub) {
		RequestWorkflowOperationsAdapter adapter = new IssuerRequestAdapter(stub);
		return adapter;
		
	}
	
	public static RequestWorkflowOperationsAdapter makeUpdateRequestAdaptor(
			WorkflowStub stub) {
		RequestWorkflowOperationsAdapter adapter = new UpdateRequestAdapter(stub);
		return adapter;
		
	}

	public static RequestWorkflowOperationsAdapter makeIssuerRequestAdaptor(
		WorkflowStub stub, boolean isUpload) {
		RequestWorkflowOperationsAdapter adapter = new IssuerRequestAdapter(stub, isUpload);
		return adapter;
		
	}
	
	/**
	 * @param stub the workflow stub to create an adapter for.
	 * @return the new adaptor.
	 */
	public static RequestWorkflowOperationsAdapter makeAdaptor(WorkflowStub stub) {	 	
		// Only IssuerCardRequest workflows are accepted; update and upload adapters must be built
		// with the specific factory methods.
		if (stub.getWorkflow() instanceof IssuerCardRequest) {
			return new IssuerRequestAdapter(stub);
		} else {
		 	throw new IllegalArgumentException ("Workflow is not a recognised Request type"); 
		}
	}
		
	/**
	 * This method is used to get the state name of the request.
	 * 
	 * @return name of the state.
	 */
	public String getState() {
		// Throws NullPointerException when the adapter was built for an upload request, because
		// baseRequest is then null.
		CardRequestState crs = (CardRequestState) baseRequest.getCurrentState(baseRequest.getState());
		return crs.getStateName();
	}
	
	/**
	 * This method is used to get the state number of the request from
	 * the UploadManifestRequest or IssuerCardRequest.
	 * 
	 * @param isUpload value to specify which child request we need to use
	 * to get the state.
	 * @return the state id.
	 */
	public int getStateNumber(boolean isUpload) {
		// The caller's flag must match how the adapter was built, or the chosen field is null and
		// this throws NullPointerException.
		if (isUpload) {	
			return uploadRequest.getState();
		}
		return baseRequest.getState();
	}
	
	/**
	 * This method is use to get the tracking identifier of the request.
	 */
	public String getTrackingId() {
		return baseRequest.getTrackingId();
	}
	
	/**
	 * This is used to get the state number from the IssuerCardRequest.
	 * 
	 * @return the state id.
	 */	
	public int getStateNumber() {
		return baseRequest.getState();
	}
	
	/**
	 * This is used to get the resultMessage from the cardrequest.
	 * @return resultMessage.
	 */
	public String getRequestRejectionMessage() {
		return baseRequest.getResultMessage();
	}
	
	/**
	 * This is used to get the issuer system from the UploadManifestRequest or IssuerCardRequest.
	 * @return issuerSystem.
	 */
	public String getIssuerSystem() {
		String issuer = null;
		UploadManifestRequestDetails uploadRequestDetails = null;
		if (uploadRequest != null) {
			uploadRequestDetails = uploadRequest.getDetails();
			if (uploadRequestDetails != null) {
				issuer = uploadRequestDetails.getSourceId();
			}
		}
		// When both request kinds are present the card request's source ID wins, because it is
		// assigned after the upload one.
		if (baseRequest != null && (baseRequest instanceof IssuerCardRequest)) {
			issuer = ((IssuerCardRequest)baseRequest).getCardRequestDetails().getSourceId();
		}
		// "Unavailable" replaces null so callers always receive text.
		if (issuer == null) {
			issuer = "Unavailable";
		}
		return issuer;
	}
	
	/**
	 * This is used to get the bureau from the UploadManifestRequest or IssuerCardRequest.
	 * @return bureau.
	 */
	public String getBureau() {
		String bureau = null;
		UploadManifestRequestDetails uploadRequestDetails = null;
		if (uploadRequest != null) {
			uploadRequestDetails = uploadRequest.getDetails();
			if (uploadRequestDetails != null) {
				bureau = uploadRequestDetails.getDestinationId();
			}
		}
		// The card request's destination ID overrides any value taken from the upload request.
		if (baseRequest != null && (baseRequest instanceof IssuerCardRequest)) {
			bureau = ((IssuerCardRequest)baseRequest).getCardRequestDetails().getDestinationId();
		}
		if (bureau == null) {
			bureau = "Unavailable";
		}
		return bureau;
	}
	
	abstract public String getConsignmentFilename();
}
