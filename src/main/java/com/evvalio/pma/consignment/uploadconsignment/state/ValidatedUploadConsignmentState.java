/*
 * Validates every request of an upload consignment. On entry it stamps a start time and gets a
 * request provider, which is built on first use and cached. When recovering, it skips requests
 * that were already validated. It then passes each remaining request to the consignment until the
 * provider runs out, a batch completes or a terminal error is flagged. Provider failures go
 * through handleProviderException; a terminal one rolls back the unit of work, records a
 * ProviderError and sends a failure event. next() chooses the completed state, the created state
 * or this one, and terminating() ends the cached provider and drops it.
 */
package com.evvalio.pma.consignment.uploadconsignment.state;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignment;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentData;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentDriver;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentFactory;
import com.evvalio.pma.consignment.uploadconsignment.listener.FailedUploadConsignmentEvent;
import com.evvalio.pma.consignment.uploadconsignment.listener.ValidatedUploadConsignmentEvent;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Timestamp;

/**
 * During the validation state of a consignment all the requests that are part
 * of the consignment are validated.
 */
public class ValidatedUploadConsignmentState
extends UploadConsignmentState
{
    /**
     * Cached provider: null until getRequestProvider first builds it, and set back to null by
     * terminating().
     */
    private RequestProvider validater;
    /**
     * Creates an instance of <code>ValidatedUploadConsignmentState</code>.
     */
    protected ValidatedUploadConsignmentState(
            final UploadConsignmentDriver consignment,
            final SharedWorkflowContext workflowContext)
    {
        super(consignment, workflowContext);
    }

    /**
     * Returns the name of the state
     *
     * @return the name of the state
     */
    public String getStateName()
    {
        return "Validated";
    }

    /**
     * Returns the state number of the state
     *
     * @return the state number
     */
    public int getStateNumber()
    {
        return VALIDATED;
    }

    /**
     * When a consignment enters the state
     *
     * @throws WorkflowException inthe case of an unexpected error
     */
    public void enter() // NOPMD Complexity of retry over error handling
    throws WorkflowException
    {

        UploadConsignment uploadconsignment = ((UploadConsignment) consignment.getConsignment());
        // Stamped before any work because handleProviderException reads this value back to restore
        // it after a rollback.
        uploadconsignment.getUploadConsignmentData().setStartTime(
                new Timestamp(System.currentTimeMillis()));

        RequestProvider provider = getRequestProvider();
        // If the consignment already has a terminal error, entering only updates the start time.
        if (!consignment.hasTerminalError())
        {
            try
            {
                // In recovery the provider is positioned past the work already done. For example,
                // with 40 requests validated earlier, the first 40 are skipped and validation
                // resumes at the 41st.
                if(consignment.isInRecovery())
                {
                    InboundRecovery recovery = consignment.getInboundRecovery();
                    if(recovery.useRecovery())
                    {
                        recovery.retrieveInbound();
                    }
                    provider.begin();
                    Message.trace(
                            "ValidatedUploadConsignmentState#enter() Skipping first " +
                            consignment.getValidatedRequestsCount() + " requests.");
                    provider.skip(consignment.getValidatedRequestsCount());
                }
                // The condition is re-checked on every pass because handleProviderException may
                // flag a terminal error. A non-terminal exception is recorded and the loop moves
                // on to the next request.
                while (!consignment.hasTerminalError())
                {
                    try
                    {
                        if (provider.hasNext())
                        {
                            Request request = provider.next();
                            consignment.requestValidated(request);
                            // A completed batch ends the provider and returns early, without
                            // marking validation completed or sending the validated event.
                            if (consignment.isBatchComplete())
                            {
                                provider.end();
                                return;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }
                    catch(RetryableProviderException exception)
                    {
                        // Rethrown so the outer handler ends the provider and turns the exception
                        // into a WorkflowException, instead of the inner ProviderException catch
                        // treating it as a per-request error.
                        throw exception;
                    }
                    catch(ProviderException exception)
                    {
                        handleProviderException(exception);
                    }
                }
                // end the provider
                provider.end();

                // Completion is marked and the validated event sent only if no terminal error was
                // raised while iterating.
                if (!consignment.hasTerminalError())
                {
                    consignment.validationCompleted();
                    consignment.sendUploadConsignmentEvent(
                            new ValidatedUploadConsignmentEvent(
                                    consignment.getConsignment()));
                }
            }
            catch(FTPConnectionClosedException ftpConnectionClosedException)
            {
                // A closed FTP connection ends the provider before the failure is passed to the
                // caller as a WorkflowException.
                terminating();
                throw new WorkflowException(
                        ftpConnectionClosedException.getMessage());
            }
            catch(RetryableProviderException exception)
            {
                terminating();
                throw new WorkflowException(exception.getMessage());
            }
            catch(ProviderException exception)
            {
                // Catches provider errors raised outside the per-request loop, such as during
                // recovery, begin, skip or end.
                handleProviderException(exception);
            }
        }
    }

    /**
     * Utility method to handle ProviderException(s)
     *
     * @param exception the exception raised by the request provider
     */
    private void handleProviderException(final ProviderException exception)
    {
        // Every provider exception is reported to the consignment; only terminal ones lead to the
        // rollback below.
        consignment.requestSourceError(exception);
        if (exception.isTerminal())
        {
            UploadConsignment uploadconsignment = (UploadConsignment) consignment.getConsignment();

            UploadConsignmentData consignmentData = uploadconsignment.getUploadConsignmentData();
            Timestamp temp = consignmentData.getStartTime();

            // revertAndResume discards pending changes in the unit of work, start time included.
            // The time is therefore saved first, restored afterwards, and the consignment
            // re-registered so the restored data is tracked again.
            getUnitOfWork().revertAndResume();

            consignmentData.setStartTime(temp);
            uploadconsignment.setUploadConsignmentData(consignmentData);

            getUnitOfWork().registerObject(uploadconsignment);

            // Stores the failure type and message as a new persistent ProviderError linked to the
            // consignment.
            getUnitOfWork().registerNewObject(
                    new ProviderError(
                            uploadconsignment,
                            exception.getType(),
                            exception.getMessage()));
            // The error is flagged and the provider ended before the event is sent. If sending the
            // event fails, the failure is only logged, so this handler does not throw.
            consignment.terminalError();
            terminating();
            try
            {
                consignment.sendUploadConsignmentEvent(
                    new FailedUploadConsignmentEvent(
                            consignment.getConsignment(),
                            exception));

            }
            catch(WorkflowException we)
            {
                Message.error("Exception caught while handling Provider Exception", we);
            }
        }
    }

    /**
     * Returns the next state
     *
     * @return the next state
     */
    public ConsignmentState next()
    {
        // A terminal error outranks completion, so a failed consignment goes straight to the
        // completed state.
        if (consignment.hasTerminalError())
        {
            return completed(consignment, workflowContext);
        }
        else if (consignment.isValidationComplete())
        {
            return created(consignment, workflowContext);
        }
        else
        {
            // Returning this keeps the consignment in validation.
            return this;
        }
    }

    /**
     * Checks if this is a final state
     *
     * @return <code>boolean</code> is Final
     * (always <code>false</code>)
     */
    public boolean isFinal()
    {
        return false;
    }

    /**
     * Checks if consignment is waiting in this state
     *
     * @return <code>boolean</code> waiting
     * (always <code>false</code>)
     */
    public boolean isWaiting()
    {
        return false;
    }

    /**
     * Serviced by this state
     *
     * @return the names of the workflow resources to be serviced by this state
     */
    public String[] getRequiredResources()
    {
        return new String[0];
    }

    private RequestProvider getRequestProvider()
    {
        // Built from the request source ID and the local and remote inbound filenames, then reused
        // across calls until terminating() clears it.
        if (validater == null)
        {
            validater =
                UploadConsignmentFactory
                    .getInstance()
                    .uploadConsignmentRequestValidater(consignment.getConsignment().getRequestSourceID(),
                     consignment.getInboundRecovery().getLocalInboundFilename(),
                     workflowContext, consignment.getInboundRecovery().getInboundFilename());
        }
        return validater;
    }

    public void terminating()
    {
        // If no provider is cached, nothing happens, so repeated calls do no harm. A
        // ProviderException from end() is only logged, and the field is cleared either way so the
        // next call builds a fresh provider.
        if (validater != null)
        {
            try
            {
                Message.trace("Terminating request provider");
                validater.end();
            }
            catch(ProviderException pe)
            {
                Message.error("Provider Exception caught while terminating request provider", pe);
            }
            validater = null;
        }
    }
}
