/*
 * State 2 of the upload consignment workflow: it pulls upload manifest requests from a
 * RequestProvider and hands each one to the driver, until the driver reports its batch complete or
 * the provider has no more. In recovery the provider is restarted and skips as many requests as
 * the driver already counts as provided. When every request has been delivered without a terminal
 * error, the driver is told creation is complete and listeners get a
 * CreatedUploadConsignmentEvent. next stays here until creation finishes or fails terminally, and
 * terminating ends the provider and drops it.
 */
package com.evvalio.pma.consignment.uploadconsignment.state;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentDriver;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentFactory;
import com.evvalio.pma.consignment.uploadconsignment.listener.CreatedUploadConsignmentEvent;
import com.evvalio.pma.consignment.uploadconsignment.listener.FailedUploadConsignmentEvent;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.pma.utils.PmaException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

public class CreatedUploadConsignmentState extends UploadConsignmentState {
	
	/**
	 * Transient, so Java serialization skips it; getRequestProvider rebuilds it when it is null,
	 * and terminating resets it to null.
	 */
	private transient RequestProvider     provider = null;

	
    protected CreatedUploadConsignmentState(UploadConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        super(consignment, workflowContext);
    }

	public String getStateName() {
		return "Created";
	}

	public int getStateNumber() {
		return 2;
	}

	public void enter() throws WorkflowException {
        // Once the consignment has failed terminally, no further requests are delivered.
        if(consignment.hasTerminalError()) return;
        
		try {
			RequestProvider provider = getRequestProvider(); 

	        // Recovery path: restore the inbound file if needed, restart the provider with begin,
	        // then skip the requests already delivered. For example, a count of 40 skips the first
	        // 40, so the 41st request is handed over next.
	        if(consignment.isInRecovery()) {
                InboundRecovery recovery = consignment.getInboundRecovery();
                if(recovery.useRecovery()) {
                    recovery.retrieveInbound();
                }
	            
                provider.begin();
                Message.trace("CreatedUploadConsignmentState#enter() Skipping first " + consignment.getProvidedRequestsCount() + " requests.");
	            provider.skip(consignment.getProvidedRequestsCount());
	        }
            	
            // Each pass hands over one request, stops because the batch is full, or breaks out
            // when the provider is empty; a terminal error raised through handleProviderException
            // also ends the loop.
            while (!consignment.hasTerminalError()) {
                // Hand each provided request to the consignment until the batch is complete
                try {
                    if (provider.hasNext()) {
                        UploadManifestRequest request = (UploadManifestRequest)provider.next();
                        consignment.requestCreated(request);                        
                        // The batch is full, so the provider is ended and enter returns without
                        // calling creationCompleted; next therefore returns this state for another
                        // pass.
                        if (consignment.isBatchComplete()) {
                            provider.end();
                            return;
                        }
                    } else {
                        break;
                    }
                } catch (RetryableProviderException exception) {
                    // Retryable errors pass to the outer handler, which ends the provider and
                    // rethrows them as WorkflowException.
                    throw exception;
                } catch (ProviderException exception) {
                    // A non-retryable error on a single request is recorded. If it is not
                    // terminal, the loop moves on to the next request, unless the batch is now
                    // full.
                    handleProviderException(exception);
                    if (consignment.isBatchComplete()) {
                        provider.end();
                        return;
                    }
                }
            }
			// Reached when the provider is empty or a terminal error ended the loop. The provider
			// is ended in both cases, but creation is marked complete only when there was no
			// terminal error.
			provider.end();
			if (!consignment.hasTerminalError ()) {
				consignment.creationCompleted ();
				consignment.sendUploadConsignmentEvent(new CreatedUploadConsignmentEvent(consignment.getConsignment()));
			}
		} catch (FTPConnectionClosedException ftpConnectionClosedException) {
			// terminating ends the provider and clears the field, so a repeated enter asks the
			// factory for a fresh provider.
			terminating();
			throw new WorkflowException(ftpConnectionClosedException.getMessage());
		} catch (RetryableProviderException exception) {
			terminating();
			throw new WorkflowException(exception.getMessage());
		} catch (ProviderException exception) {
			// A provider error thrown by begin, skip or end lands here; it is recorded, and enter
			// returns normally without rethrowing.
			handleProviderException(exception);
			return;
		}
	}
	
	/**
	 * Stores the exception's code and message on the request's business data under FAILED_CODE and
	 * FAILED_REASON; string concatenation turns the code into text.
	 */
	private void recordException(UploadManifestRequest request,PmaException pmaException) {
		request.getBusinessData().addElement(new SimpleDataStoreElement("FAILED_CODE",""+pmaException.getErrorCode()));
		request.getBusinessData().addElement(new SimpleDataStoreElement("FAILED_REASON",pmaException.getErrorMessage()));
	}

    /**
     * Reports the error to the driver. A terminal exception also marks the driver failed and
     * notifies listeners, and a WorkflowException from that notification is logged, not rethrown.
     */
    private void handleProviderException(ProviderException exception) {
        consignment.requestSourceError(exception);
        if (exception.isTerminal()) {
        	consignment.terminalError();
            try {
            	consignment.sendUploadConsignmentEvent(new FailedUploadConsignmentEvent(consignment.getConsignment(),exception));
            } catch (WorkflowException we) {
                Message.error("Exception caught while handling Provider Exception", we);
            }
        }
    }
	
	public ConsignmentState next() {
		// A terminal error and finished creation both lead to the completed state. Any other case
		// repeats this state, such as after a full batch.
		if (consignment.hasTerminalError()) {
			return completed(consignment, workflowContext);
		}
		else if (consignment.isCreationComplete()) {
			return completed(consignment, workflowContext);
		}
		else {
			return this;
		}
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

	/**
	 * Built on first use from the consignment's request source ID, the recovery object's local
	 * inbound file name and inbound file name, and the shared context.
	 */
	private RequestProvider getRequestProvider() {
		if (provider == null)
			provider = UploadConsignmentFactory.getInstance().uploadConsignmentRequestSource(
					consignment.getConsignment().getRequestSourceID(), 
					consignment.getInboundRecovery().getLocalInboundFilename(), 
					workflowContext, 
					consignment.getInboundRecovery().getInboundFilename());
		return provider;
	}
	
	/**
	 * Does nothing when no provider exists; a ProviderException while ending the provider is
	 * logged rather than thrown.
	 */
	public void terminating() {
		if (provider != null) {
			try {
                Message.trace("Terminating request provider");
				provider.end();
			} catch (ProviderException pe) {
                Message.error("Provider Exception caught while terminating request provider", pe);
			}
			// Cleared even when end failed, so the next getRequestProvider call builds a new
			// provider.
			provider = null;
		}
	}
}
