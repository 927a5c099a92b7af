package com.evvalio.pma.consignment.uploadconsignment.state;

import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.statemachine.ConsignmentStateMachine;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentDriver;
import com.evvalio.pma.extension.CustomerSpecificReporterFactory;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Abstract upload consignment state.
 */
public abstract class UploadConsignmentState
    implements ConsignmentState
{
    // state numbers
    protected static final int INITIAL = 1;
    /**
     * The state numbers are distinct ints that map each state to the factory methods below;
     * COMPLETED has no case of its own in either switch and is reached only through the default
     * branch.
     */
    protected static final int CREATED = 2;
    protected static final int COMPLETED = 3;
    protected static final int VALIDATED = 4;
    protected static final int RETRIEVED = 5;
    protected static final int ASSIGNED = 6;

    /**
     * the consignment the state reflects
     */
    protected UploadConsignmentDriver consignment = null;

    /**
     * This is shared across the states of one consignment; getUnitOfWork reads through it, so it
     * must not be null once a state starts doing work.
     */
    protected SharedWorkflowContext workflowContext = null;

    /**
     * Creates an instance of <code>UploadConsignmentState</code>.
     *
     * @param  consignment the consignment
     * @param  workflowContext the workflow context
     */
    protected UploadConsignmentState(
            final UploadConsignmentDriver consignment,
            final SharedWorkflowContext workflowContext)
    {
        this.consignment = consignment;
        this.workflowContext = workflowContext;
    }

    /**
     * Sets the consignment.
     *
     * @param  consignment the consignment
     */
    public void setConsignment(final ConsignmentStateMachine consignment)
    {
        // The cast fails with ClassCastException unless the machine passed in is an
        // UploadConsignmentDriver.
        this.consignment = (UploadConsignmentDriver) consignment;
    }

    /**
     * Returns the initial state.
     *
     * @param  consignment the consignment to return to initial state
     * @param workflowContext the workflow context for the initial state
     * @return the initial state
     */
    public static ConsignmentState initial(
            final UploadConsignmentDriver consignment,
            final SharedWorkflowContext workflowContext)
    {
        return new InitialUploadConsignmentState(consignment, workflowContext);
    }

    /**
     * Returns the "Retrieving" state.
     *
     * @param  consignment the consignment to go to state: "Retrieving"
     * @param workflowContext the workflow context for the "Retrieving" state
     * @return the "Retrieving" state
     */
    public static ConsignmentState retrieved(
            final UploadConsignmentDriver consignment,
            final SharedWorkflowContext workflowContext)
    {
        return new RetrievedUploadConsignmentState(consignment, workflowContext);
    }

    /**
     * Returns the "Assigning" state.
     *
     * @param  consignment the consignment to go to state: "Assigning"
     * @param workflowContext the workflow context for the "Assigning" state
     * @return the "Assigning" state
     */
    public static ConsignmentState assigned(
            final UploadConsignmentDriver consignment,
            final SharedWorkflowContext workflowContext)
    {
        return new AssignedUploadConsignmentState(consignment, workflowContext);
    }

    /**
     * Returns the "Validating" state
     *
     * @param  consignment the consignment to go to state: "Validating"
     * @param workflowContext the workflow context for the "Validating" state
     * @return the "Validating" state
     */
    public static ConsignmentState validated(
            final UploadConsignmentDriver consignment,
            final SharedWorkflowContext workflowContext)
    {
        return new ValidatedUploadConsignmentState(consignment, workflowContext);
    }

    /**
     * Returns the UploadConsignment Create state.
     *
     * @param  consignment the Consignment
     * @param workflowContext the workflow context for the upload consignment Create state
     * @return         the consignment Create state
     */
    public static ConsignmentState created(
            final UploadConsignmentDriver consignment,
            final SharedWorkflowContext workflowContext)
    {
        return new CreatedUploadConsignmentState(consignment, workflowContext);
    }

    /**
     * Returns the completed state.
     *
     * @param  consignment the consignment which has completed
     * @param workflowContext the workflow context for the completed state
     * @return the consignment completed state
     */
    public static ConsignmentState completed(
            final UploadConsignmentDriver consignment,
            final SharedWorkflowContext workflowContext)
    {
        return new CompletedUploadConsignmentState(consignment, workflowContext);
    }

    /**
     * Returns the state for a state number.
     *
     * @param  stateNumber the state number
     * @param  consignment the consignment to set
     * @param workflowContext the workflow context for the state for the given state number
     * @return        a state
     */
    public static ConsignmentState stateForStateNumber(
            final int stateNumber,
            final UploadConsignmentDriver consignment,
            final SharedWorkflowContext workflowContext)
    {
        // Any number with no case, including COMPLETED and unknown values such as 0 or 99, falls
        // to the completed state. An unrecognised stored number therefore ends the consignment
        // rather than failing.
        switch(stateNumber)
        {
        case INITIAL: return initial(consignment, workflowContext);
        case ASSIGNED: return assigned(consignment, workflowContext);
        case CREATED: return created(consignment, workflowContext);
        case VALIDATED: return validated(consignment, workflowContext);
        case RETRIEVED: return retrieved(consignment, workflowContext);
        default: return completed(consignment, workflowContext);
        }
    }

    /**
     * Returns the name for a state number.
     *
     * @param  stateNumber the state to get name for
     * @return         the name of the state
     */
    public static String stateNameForStateNumber(final int stateNumber)
    {
        // These names differ from each state's getStateName, for example "Validating" here against
        // "Validated".
        switch(stateNumber)
        {
        case INITIAL: return "Initial";
        case ASSIGNED: return "Assigning";
        case CREATED: return "Creating";
        case VALIDATED: return "Validating";
        case RETRIEVED: return "Retrieving";
        case COMPLETED: return "Completed";
        default: return "Unknown";
        }
    }

    /**
     * Gets the UnitOfWork
     *
     * @return the UnitOfWork
     */
    protected UnitOfWork getUnitOfWork()
    {
        return workflowContext.getWorkflowContext().getUnitOfWork();
    }

    /**
     * Gets the CustomerSpecificReporterFactory
     *
     * @return the CustomerSpecificReporterFactory
     */
    public CustomerSpecificReporterFactory getReportWriter()
    {
        // Every state returns the same shared factory instance, so reporter settings are not per
        // consignment.
        return CustomerSpecificReporterFactory.getInstance();
    }
}
