package com.evvalio.pma.consignment.accountdeletion.state;

import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentDriver;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.statemachine.ConsignmentStateMachine;
import com.evvalio.pma.extension.CustomerSpecificReporterFactory;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 *
 * <code>AccountDeletionConsignmentState</code> class to capture the consignment process state.
 *
 */
public abstract class AccountDeletionConsignmentState implements ConsignmentState {

    /**
     * The LOG4J logger.
     */
    private static final Logger logger = Logger.getLogger(AccountDeletionConsignmentState.class);

    /**
     * Determines the Initial state of the consignment.
     */
    protected static final int INITIAL = 1;

    /**
     * Determines the Validated state of the consignment.
     */
    protected static final int VALIDATED = 2;

    /**
     * Determines the Processed state of the consignment.
     */
    protected static final int PROCESSED = 3;

    /**
     * Determines the Completed state of the consignment.
     */
    protected static final int COMPLETED = 4;

    /**
     * Determines the <code>AccountDeletionConsignmentDriver</code> details.
     */
    protected AccountDeletionConsignmentDriver consignment = null;

    /**
     * Shared with every state built from this one, since the factory methods below pass it along.
     */
    protected SharedWorkflowContext workflowContext = null;

    /**
     * This constructor initializes the Account Deletion consignment details.
     * 
     * @param consignment The <code>AccountDeletionConsignmentDriver</code> details.
     * @param workflowContext the Workflow Context.
     */
    protected AccountDeletionConsignmentState(AccountDeletionConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        super();
        this.consignment = consignment;
        this.workflowContext = workflowContext;
    }

    /**
     * Provides the Account Deletion consignment details for the Consignment.
     * 
     * @param consignment <code>ConsignmentStateMachine</code>  Account Deletion consignment details.
     */
    public void setConsignment(ConsignmentStateMachine consignment) {
        // The cast fails with ClassCastException if the state machine is not an
        // AccountDeletionConsignmentDriver.
        this.consignment = (AccountDeletionConsignmentDriver) consignment;
    }

    /**
     * This method gets called to Initialize the Account Deletion consignment.
     * 
     * @param consignment the <code>AccountDeletionConsignmentDriver</code> details.
     * @param workflowContext the Workflow Context.
     * @return the <code>ConsignmentState</code>.
     */
    public static ConsignmentState initial(AccountDeletionConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        return new InitialAccountDeletionConsignmentState(consignment,workflowContext);
    }

    /**
     * This method gets called to validate the Account Deletion consignment.
     * 
     * @param consignment the <code>AccountDeletionConsignmentDriver</code> details.
     * @param workflowContext the Workflow Context.
     * @return the <code>ConsignmentState</code>.
     */
    public static ConsignmentState validated(AccountDeletionConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        return new ValidatedAccountDeletionConsignmentState(consignment,workflowContext);
    }

    /**
     * This method gets called to process the Account Deletion consignment.
     * 
     * @param consignment the <code>AccountDeletionConsignmentDriver</code> details.
     * @param workflowContext the Workflow Context.
     * @return the <code>ConsignmentState</code>.
     */
    public static ConsignmentState processed(AccountDeletionConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        return new ProcessedAccountDeletionConsignmentState(consignment,workflowContext);
    }

    /**
     * This method gets called to complete the Account Deletion consignment.
     * 
     * @param consignment the <code>AccountDeletionConsignmentDriver</code> details.
     * @param workflowContext the Workflow Context.
     * @return the <code>ConsignmentState</code>.
     */
    public static ConsignmentState completed(AccountDeletionConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        return new CompletedAccountDeletionConsignmentState(consignment,workflowContext);
    }

    /**
     * This method gets called to set the <code>ConsignmentState</code> based on the Account Deletion consignment stateNumber.
     * 
     * @param stateNumber the stateNumber for the Account Deletion consignment.
     * @param consignment the <code>AccountDeletionConsignmentDriver</code> details.
     * @param workflowContext the Workflow Context.
     * @return the <code>ConsignmentState</code>.
     */
    public static ConsignmentState stateForStateNumber(int stateNumber, AccountDeletionConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        // Each call builds a new state object; states keep no identity between lookups.
        switch (stateNumber) {
            case INITIAL:
                return AccountDeletionConsignmentState.initial(consignment,workflowContext);
            case VALIDATED:
                return AccountDeletionConsignmentState.validated(consignment,workflowContext);
            case PROCESSED:
                return AccountDeletionConsignmentState.processed(consignment,workflowContext);
            // Any number other than 1, 2 or 3, such as a value read from storage, becomes the
            // completed state, so an unknown number ends the consignment.
            default:
                return AccountDeletionConsignmentState.completed(consignment,workflowContext);
        }
    }

    /**
     * This method gets called to set the Name of the State based on the Account Deletion consignment stateNumber.
     * 
     * @param stateNumber the stateNumber for the Account Deletion consignment.
     * @return stateName the Name of the State.
     */
    public static String stateNameForStateNumber(int stateNumber) {
        // These names do not always match getStateName; for example state 2 gives "Validating"
        // here.
        switch (stateNumber) {
            case INITIAL:
                return "Initial";
            case VALIDATED:
                return "Validating";
            case PROCESSED:
                return "Processing";
            case COMPLETED:
                return "Completed";
            default:
                return "Unknown";
        }
    }

    protected UnitOfWork getUnitOfWork() {
        // Needs a non-null workflowContext whose inner context holds a unit of work; otherwise
        // this throws NullPointerException.
        return workflowContext.getWorkflowContext().getUnitOfWork();
    }

    public CustomerSpecificReporterFactory getReportWriter() {
        return CustomerSpecificReporterFactory.getInstance();
    }
}
