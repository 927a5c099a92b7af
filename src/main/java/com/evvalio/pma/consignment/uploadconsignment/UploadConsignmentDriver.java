/*
 * Declares how an upload consignment is driven: per-record callbacks for validation, creation and
 * source errors, signals that end each phase, status checks for batches, recovery and errors, and
 * accessors for the recovery helpers that handle its input and output files. UploadConsignment
 * implements it. It counts validated and provided records and ends batches at fixed multiples of
 * those counts.
 */
package com.evvalio.pma.consignment.uploadconsignment;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.OutgoingRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.uploadconsignment.listener.UploadConsignmentEvent;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.util.Iterator;

public interface UploadConsignmentDriver extends Consignment
{
    /**
     * In the implementation, the request runs inline and its outcome is counted before this
     * returns.
     */
    public void requestCreated(UploadManifestRequest request) throws WorkflowException;

    /**
     * Errors tied to a record count toward the provided total in the implementation; other errors
     * are only stored.
     */
    public void requestSourceError(ProviderException exception);

    public void creationCompleted() throws WorkflowException;

    public void processingCompleted();

    public void terminalError();

    public void sendUploadConsignmentEvent(UploadConsignmentEvent event) throws WorkflowException;

    public boolean isInRecovery();

    public boolean isBatchComplete();
    
    /**
     * Includes source error records as well as created requests.
     */
    public int getProvidedRequestsCount();
        
    public boolean hasTerminalError();

    public Iterator getRequests();

    public boolean isCreationComplete();

    public boolean isProcessingComplete();

    public Consignment getConsignment();

    public void requestValidated(Request request);

    public boolean isValidationComplete();
    
    public int getValidatedRequestsCount();
    
    public void validationCompleted();
    
    public void setWorkflowContext(WorkflowContext workflowContext);
    
    public void setUploadConsignmentData(UploadConsignmentData consignmentData);
    
    public void setRequestSourceID(String id);
    
    public InboundRecovery getInboundRecovery();
    
    public OutgoingRecovery getOutgoingRecovery();    
}
