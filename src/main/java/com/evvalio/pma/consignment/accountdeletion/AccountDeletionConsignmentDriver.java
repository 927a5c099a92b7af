/*
 * Lists what a state object needs from its consignment. That includes actions that move processing
 * forward or end it, queries about batch, creation, validation and processing status, and setters
 * for the workflow context, consignment data and source ID. AccountDeletionConsignment implements
 * it, so states reach counters, listeners and recovery helpers only through these calls.
 */
package com.evvalio.pma.consignment.accountdeletion;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.consignment.accountdeletion.listener.AccountDeletionConsignmentEvent;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.OutgoingRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * The AccountDeletionConsignmentDriver is an interface that defines the methods
 * required in order to use the AccountDeletionConsignmentState.
 */
public interface AccountDeletionConsignmentDriver extends Consignment
{
	/**
	 * Fields in an interface are implicitly public, static and final, so this logger is one
	 * constant shared by every implementation.
	 */
	Logger logger=Logger.getLogger(AccountDeletionConsignmentDriver.class);
	// state actions
	public void requestSourceError( ProviderException exception );
	public void creationCompleted() throws WorkflowException;
	public void processingCompleted();
	public void terminalError();
	public void sendAccountDeletionConsignmentEvent(AccountDeletionConsignmentEvent event) throws WorkflowException;

	// information
	public boolean isInRecovery();
	/**
	 * In AccountDeletionConsignment, this flag is set by requestValidated and requestSourceError
	 * when a count reaches a positive multiple of the batch size.
	 */
	public boolean isBatchComplete();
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

    /**
     * Members declared without modifiers are still public and abstract, like the ones above.
     */
    void setWorkflowContext(WorkflowContext workflowContext);
    void setAccountDeletionConsignmentData(AccountDeletionConsignmentData data);
    void setRequestSourceID(String requestSourceID);
    /**
     * The implementation may return null here when the NoConsignmentFTP property selects neither
     * mode.
     */
    public InboundRecovery getInboundRecovery();
    public OutgoingRecovery getOutgoingRecovery();
}
