package com.evvalio.pma.consignment.statemachine;

import com.evvalio.standardinfrastructure.workflow.WorkflowException;

/**
 * One of the internal states in the consignment state machine
 *
 */
public interface ConsignmentState {

    /**
     * Binds the state back to its owning machine; the machine calls this when taking over a prior
     * workflow's state.
     */
    public void setConsignment(ConsignmentStateMachine consignment);

    public int getStateNumber();

    public String getStateName();

    /**
     * Called whenever the consignment enters the state. This might do something like:
     *
     *   * flush records from previous state
     *   * produce a report
     *   * ...
     *
     * @throws WorkflowException
     */
    public void enter() throws WorkflowException;

    /**
     * May return this same state, in which case the machine keeps its current state.
     */
    public ConsignmentState next();

    /**
     * Is this the terminal state?
     */
    public boolean isFinal();

    public boolean isWaiting();

    /**
     * Called when the machine receives event 3.
     */
    public void terminating();
}
