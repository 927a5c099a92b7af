package com.evvalio.pma.consignment.accountdeletion.state;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignment;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentData;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentDriver;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentFactory;
import com.evvalio.pma.consignment.accountdeletion.listener.AccountDeletionConsignmentEvent;
import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 *
 * class <code>InitialAccountDeletionConsignmentState</code> initializes the account deletion consignment.
 *
 */
public class InitialAccountDeletionConsignmentState extends AccountDeletionConsignmentState {

    /**
     * The LOG4J logger.
     */
    private static final Logger logger = Logger.getLogger(InitialAccountDeletionConsignmentState.class);

    /**
     * Determines the <code>ContextProvider</code> values of the process.
     */
    private ContextProvider provider = null;

    private boolean isFile;

    /**
     * This constructor instantiates the Account Deletion Consignment details.
     * 
     * @param consignment the <code>AccountDeletionConsignmentDriver</code> details.
     * @param workflowContext the Workflow Context.
     */
    protected InitialAccountDeletionConsignmentState(AccountDeletionConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        super(consignment, workflowContext);
    }

    /**
     * this method gets called to get the Account Deletion Consignment Initial State Name.
     * 
     * @return the State Name.
     */
    public String getStateName() {
        return "Initial";
    }

    /**
     * this method gets called to get the Account Deletion Consignment Initial State Number.
     * 
     * @return the State Number.
     */
    public int getStateNumber() {
        return AccountDeletionConsignmentState.INITIAL;
    }

    /**
     * this method gets called to initialize the Account Deletion Consignment process.
     * 
     * @throws WorkflowException when there is a exception during initializing the workflow
     */
    public void enter() throws WorkflowException {
        logger.trace("Initializing consignment...");
        // entry work by this state.
        // set up consignment data as needed, this may require copying the data into local disk storage.

        boolean copiedInbound = false;
        InboundRecovery recovery = consignment.getInboundRecovery();
        AccountDeletionConsignment consignmentObj = (AccountDeletionConsignment) consignment.getConsignment();
        String msgText = consignmentObj.getRequestMessage();

        // Without recovery no context is extracted and no data is set, but next still moves to the
        // validated state.
        if (recovery.useRecovery()) {
            try {
                ContextProvider contextProvider;
                // Content provided as message
                if (msgText != null && msgText.length() > 0) {
                    // Non-empty message text takes priority over any inbound file.
                    isFile = false;
                    contextProvider = this.getContextProvider();
                    copiedInbound = true;
                } else {
                    isFile = true; // Content provided as file
                    // On false the failure path below runs and copiedInbound stays false, so
                    // extraction is skipped.
                    copiedInbound = recovery.copyInbound();
                    if (!copiedInbound) {
                        logger.trace("Consignment failed to copy inbound...");
                        consignment.sendAccountDeletionConsignmentEvent(new AccountDeletionConsignmentEvent(consignment.getConsignment(),
                                ProviderException.createTerminal(getReportWriter().errorcode_CONSIGNMENT_FILE_NOT_FOUND(), getReportWriter()
                                        .reporterror_CONSIGNMENT_FILE_NOT_FOUND(recovery.getInboundFilename())),
                                AccountDeletionConsignmentEvent.FAILED_ACCOUNT_DELETION_CONSIGNMENT_EVENT));
                        // Record start time.
                        AccountDeletionConsignmentData accountDeletionConsignmentData = new AccountDeletionConsignmentData();
                        // Placeholder data with only a start time, so later states and completion
                        // have an object to write to.
                        accountDeletionConsignmentData.setStartTime(new Timestamp(System.currentTimeMillis()));
                        consignment.setAccountDeletionConsignmentData(accountDeletionConsignmentData);
                        // Set before the error row is registered, so next always goes to the
                        // completed state.
                        consignment.terminalError();
                        // Insert a row into the ProviderError table
                        getUnitOfWork().registerNewObject(
                                new ProviderError(consignment, getReportWriter().errorcode_CONSIGNMENT_FILE_NOT_FOUND(), getReportWriter()
                                        .reporterror_CONSIGNMENT_FILE_NOT_FOUND(recovery.getInboundFilename())));
                    } else {
                        logger.trace("Consignment successfully copied inbound...");
                        recovery.retrieveInbound();
                    }
                    // Built here too after a failed copy but not used, because copiedInbound is
                    // false.
                    contextProvider = this.getContextProvider();
                }

                // Reached on the message path or after a successful file copy.
                if (copiedInbound) { // Content provided as message or file
                    logger.trace("Consignment assigning process starts...");

                    try {
                        // RetryableProviderException must be caught before ProviderException,
                        // which it presumably extends, or retries would be treated as terminal.
                        contextProvider.extractContext();
                        WorkflowContext context = new WorkflowContext(contextProvider.getDataContext());
                        consignment.setWorkflowContext(context);
                        consignment.setAccountDeletionConsignmentData(contextProvider.getAccountDeletionConsignmentData());

                    } catch (RetryableProviderException rpe) {
                        // A WorkflowException is rethrown below, so the workflow can retry this
                        // state.
                        throw new WorkflowException(rpe.getMessage());
                    } catch (ProviderException pe) {
                        // handleProviderException records the error; without a context the
                        // consignment cannot go on, so the error is made terminal in any case.
                        handleProviderException(pe);
                        consignment.terminalError();
                    }

                    logger.trace("Consignment assigning process ends...");
                }

                logger.trace("Initialization successfully completed...");
            } catch (FTPConnectionClosedException ftpConnectionClosedException) {
                Message.trace(" Workflow re-trying due to problem in FTP server connection.");
                try {
                    // Waits 30 s (30000 ms) before rethrowing, so the retry does not reconnect
                    // straight away.
                    Thread.sleep(30000L);
                } catch (Exception e) {
                    Message.trace(" Workflow re-trying due to problem in FTP server connection." + e);
                }

                // Becomes a WorkflowException so the workflow retry logic takes over.
                throw new WorkflowException(ftpConnectionClosedException.getMessage());
            } catch (WorkflowException io) {
                Message.trace(" Workflow exception - " + io);

                throw io;
            }
        }
    }

    /**
     * this method gets called to handle the provider exception.
     * 
     * @param exception the <code>ProviderException</code> details.
     */
    private void handleProviderException(ProviderException exception) {
        consignment.requestSourceError(exception);
        // A non-terminal error only records the source error and sends no event; enter then marks
        // it terminal anyway.
        if (exception.isTerminal()) {
            consignment.terminalError();
            try {
                consignment.sendAccountDeletionConsignmentEvent(new AccountDeletionConsignmentEvent(consignment.getConsignment(), exception,
                        AccountDeletionConsignmentEvent.FAILED_ACCOUNT_DELETION_CONSIGNMENT_EVENT));
            } catch (WorkflowException we) {
                // Logged and not rethrown, so a listener failure cannot hide the original provider
                // error.
                logger.error("Exception caught while handling Provider Exception", we);
            }
        }
    }

    /**
     * this method gets called to check the status of the Consignment.
     * 
     * @return the completed state on terminal error, else the validated state.
     */
    public ConsignmentState next() {
        // Any terminal error goes straight to the completed state and skips validation.
        if (consignment.hasTerminalError()) {
            return (completed(consignment,workflowContext));
        } else {
            return (validated(consignment,workflowContext));
        }
    }

    /**
     * This method gets called by the <code>AccountDeletionConsignmentDriver</code>
     * to check whether the current state is final.
     * 
     * @return whether the state is final.
     */
    public boolean isFinal() {
        return (false);
    }

    /**
     * This method gets called by the  <code>AccountDeletionConsignmentDriver</code> 
     * to check the Consignment status.
     * 
     * @return the Status of the Consignment.
     */
    public boolean isWaiting() {
        return (false);
    }

    /**
     * this method gets called to get the required resources for the
     * Consignment.
     * 
     * @return resources required for the Account Deletion Consignment.
     */
    public String[] getRequiredResources() {
        return (new String[] {});
    }

    /**
     * this method gets called to terminate the Consignment.
     */
    public void terminating() {
    }

    private ContextProvider getContextProvider() {
        if (provider == null) {
            // Made once and cached, so isFile must already be set before the first call; later
            // changes to isFile are ignored.
            provider = AccountDeletionConsignmentFactory.getInstance().accountDeletionConsignmentContextSource(consignment, workflowContext, isFile);
        }
        return provider;
    }
}
