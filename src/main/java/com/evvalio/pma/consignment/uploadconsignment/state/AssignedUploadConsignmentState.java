/*
 * State 6 of the upload consignment workflow, in which the consignment gets its context: enter
 * restores the inbound file when recovery is in use, then asks a ContextProvider to extract a data
 * context, upload data and a request source and stores all three on the driver. A closed FTP
 * connection or a retryable provider failure is rethrown as a WorkflowException, leaving the
 * driver's data unset. Any other provider failure is recorded and leaves the consignment
 * terminally failed. The provider is created lazily and reused, and next always moves on to the
 * validated state.
 */
package com.evvalio.pma.consignment.uploadconsignment.state;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentDriver;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentFactory;
import com.evvalio.pma.consignment.uploadconsignment.listener.FailedUploadConsignmentEvent;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class AssignedUploadConsignmentState extends UploadConsignmentState {

    private static Logger log = Logger.getLogger(AssignedUploadConsignmentState.class);
	
    private ContextProvider provider = null;

    protected AssignedUploadConsignmentState(UploadConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        super(consignment, workflowContext);
    }

    public String getStateName() {
        return "Assigned";
    }

    public int getStateNumber() {
        return 6;
    }

    public void enter() throws WorkflowException {
        // This local variable shadows the field but holds the same lazily created provider.
        ContextProvider provider = getContextProvider();
        try {
            InboundRecovery recovery = consignment.getInboundRecovery();
            // When recovery is in use, the inbound file is retrieved before the provider extracts
            // anything.
            if(recovery.useRecovery()) {
                recovery.retrieveInbound();
            }
            
            // The getters used below are read only after this extraction call.
            provider.extractContext();
            
            // The extracted data context is wrapped in a new WorkflowContext, which replaces the
            // driver's context for later states.
            WorkflowContext context = new WorkflowContext(provider.getDataContext());
            consignment.setWorkflowContext(context);
            
            consignment.setUploadConsignmentData(provider.getUploadConsignmentData());
            consignment.setRequestSourceID(provider.getSource());
        } catch (FTPConnectionClosedException ftpConnectionClosedException) {
            throw new WorkflowException(ftpConnectionClosedException.getMessage());
        } catch (RetryableProviderException rpe) {
            throw new WorkflowException(rpe.getMessage());
        } catch (ProviderException pe) {
            handleProviderException(pe);
            consignment.terminalError();
        }
    }
    
    /**
     * Reports the error to the driver. A terminal exception also marks the driver failed and sends
     * a FailedUploadConsignmentEvent, and a WorkflowException thrown by listeners is logged and
     * swallowed.
     */
    private void handleProviderException(ProviderException exception) {
        consignment.requestSourceError(exception);
        if (exception.isTerminal()) {
            consignment.terminalError();
            try {
            	consignment.sendUploadConsignmentEvent(new FailedUploadConsignmentEvent(consignment.getConsignment(),exception));
            } catch (WorkflowException we) {
                log.error("Exception caught while handling Provider Exception", we);
            }
        }
    }
    

    /**
     * Unlike the Created and Retrieved states, this state does not check for a terminal error
     * before moving on.
     */
    public ConsignmentState next() {
        return validated(consignment, workflowContext);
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

    /**
     * Built from the factory on the first call, using the driver and shared context, and returned
     * again by every later call on this object.
     */
    private ContextProvider getContextProvider() {
        if (provider == null) {
            provider = UploadConsignmentFactory.getInstance().uploadConsignmentContextSource(consignment, workflowContext);
        }
        return provider;
    }    
}
