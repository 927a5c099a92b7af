/*
 * Declares what a consignment driver offers on top of Consignment. It counts validated requests,
 * receives provisioning callbacks for created requests and errors, and takes its workflow context,
 * source id and data. It also tracks batch and delivery-package flags and forwards consignment
 * events. Only signatures are given here, so any order of calls is set by the implementing class.
 */
package com.evvalio.pma.consignment.issuerconsignment;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.consignment.issuerconsignment.listener.IssuerConsignmentEvent;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.Request;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

public interface IssuerConsignmentDriver extends Consignment
{
    // Validation methods
    public void requestValidated(Request request);
    public boolean isValidationComplete();
    public int getValidatedRequestsCount();
    public void validationCompleted();

    // Provisioning  methods
	public void requestSourceError(ProviderException pe);
    /**
     * Unlike the other provisioning callbacks, this one is declared to throw WorkflowException, so
     * callers must handle a failure when marking creation finished.
     */
    public void creationCompleted() throws WorkflowException;
    public void requestCreated(IssuerCardRequest request);
	public void processingCompleted();
	public void terminalError();

	public boolean isInRecovery();
	
	
	// Consignment methods
    public void setWorkflowContext(WorkflowContext workflowcontext);            
    public void setRequestSourceID(String sourceid);            
    public void setConsignmentData(IssuerConsignmentData issuerconsignmentdata);	
	

	// IssuerConsignment methods - only
	public boolean isBatchComplete();
	public void setBatchComplete();
	public int getTransactionSize();
	
	// IssuerConsignment Events
    public void sendIssuerConsignmentEvent(IssuerConsignmentEvent event) throws WorkflowException;
    
    
	public String getConsignmentType();
	public Consignment getConsignment();
	
	public InboundRecovery getInboundRecovery();
	
	/**
	 * This pair and the batch pair above set their flag without an argument, so the interface
	 * offers no way to clear either flag.
	 */
	public boolean allDeliveryPackagesDone();
	public void setAllDeliveryPackagesDone();
	
}
