package com.evvalio.pma.consignment.accountdeletion.state;

import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignment;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentDriver;
import com.evvalio.pma.consignment.accountdeletion.listener.AccountDeletionConsignmentEvent;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 *
 * <code>CompletedAccountDeletionConsignmentState</code> class to capture the completed process state.
 *
 */
public class CompletedAccountDeletionConsignmentState extends AccountDeletionConsignmentState {

    /**
     * The LOG4J logger.
     */
    private static final Logger logger = Logger.getLogger(CompletedAccountDeletionConsignmentState.class);

    /**
     * This constructor instantiates the Account Deletion Consignment
     * details.
     * 
     * @param consignment
     *            the <code>AccountDeletionConsignmentDriver</code> details.
     * @param workflowContext
     *            the Workflow Context.
     */
    protected CompletedAccountDeletionConsignmentState(AccountDeletionConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        super(consignment,workflowContext);
    }

    /**
     * This method gets called to get the Account Deletion Consignment State Name.
     * 
     * @return the State Name.
     */
    public String getStateName() {
        return "Completed";
    }

    /**
     * This method gets called to get the Account Deletion Consignment State Number.
     * 
     * @return the State Number.
     */
    public int getStateNumber() {
        return AccountDeletionConsignmentState.COMPLETED;
    }

    /**
     * This method gets called to complete the Account Deletion Consignment.
     * 
     * @throws WorkflowException
     *             when the completed event cannot be sent.
     */
    public void enter() throws WorkflowException {
        logger.trace("Account Deletion completed state starts...");

        // Record completion time.
        AccountDeletionConsignment tempConsignment = (AccountDeletionConsignment) consignment.getConsignment();
        // Needs the account deletion data set during the initial state; a null there throws here
        // before the completed event is sent.
        tempConsignment.getAccountDeletionConsignmentData().setCompletionTime(new Timestamp(System.currentTimeMillis()));

        // Sent on every entry, including consignments that ended through a terminal error.
        consignment.sendAccountDeletionConsignmentEvent(new AccountDeletionConsignmentEvent(consignment.getConsignment(),
                AccountDeletionConsignmentEvent.COMPLETED_ACCOUNT_DELETION_CONSIGNMENT_EVENT));
        
        logger.trace("Account Deletion completed state successfully complete...");
    }

    /**
     * This method gets called to get the state for the next phase of the Account Deletion Consignment.
     * 
     * @return the next <code>ConsignmentState</code>.
     */
    public ConsignmentState next() {
        // Completed is absorbing; the state machine should stop on isFinal, not on next.
        return (this);
    }

    /**
     * This method gets called to get the required resources for the Consignment.
     * 
     * @return resources required for the Account Deletion Consignment.
     */
    public String[] getRequiredResources() {
        return (new String[] {});
    }

    /**
     * This method gets called by the <code>AccountDeletionConsignmentDriver</code>
     * to check whether the current state is COMPLETED.
     * 
     * @return Completed Status for an Account Deletion Consignment.
     */
    public boolean isFinal() {
        return (true);
    }

    /**
     * This method gets called by the <code>AccountDeletionConsignmentDriver</code>
     * to check the Account Deletion Consignment.
     * 
     * @return Waiting Status for an Account Deletion Consignment.
     */
    public boolean isWaiting() {
        return (false);
    }

    /**
     * Nothing to release, since this state keeps no resources of its own.
     */
    @Override
    public void terminating() {}
}
