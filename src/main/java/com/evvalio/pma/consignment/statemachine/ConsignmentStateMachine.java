/*
 * Abstract base for consignment workflows that steps a consignment through ConsignmentState
 * objects supplied by a subclass. The integer stateNumber is the state's lasting record; the
 * transient state object is rebuilt from it on first use through stateForStateNumber. The workflow
 * engine calls processSubTxn, which may take over the state and shared context of the previous
 * instance and then runs moveToNextState to enter the current state and either finish or advance.
 * Completion and error flags are set by callbacks such as creationCompleted and are read by
 * reporting code.
 */
package com.evvalio.pma.consignment.statemachine;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.AbstractCardRequestListener;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.Workflow;
import com.evvalio.standardinfrastructure.workflow.WorkflowEngine;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;
import com.evvalio.standardinfrastructure.workflow.WorkflowWithSubTxns;

import java.math.BigDecimal;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A consignment
 *
 * A consignment is a set of requests for smart cards. It will have a
 * major state and then any number of sub-states within that. For example there might be a stage
 * where the consignment is waiting for all requests to be created
 *
 */
public abstract class ConsignmentStateMachine extends AbstractCardRequestListener
implements WorkflowWithSubTxns, Consignment {

    public static final String SERVER_ID_PROPERTY_NAME = "serverId";
    public static final String COMPLETED_PROPERTY_NAME = "completed";

    public static final String PRIMARY_KEY_PROPERTY_NAME = "primaryKey";

    protected int serverId;
    protected int noOfServers;

    protected boolean completed = false;

    protected boolean validationComplete = false;
    protected boolean creationComplete = false;
    protected boolean processingComplete = false;
    protected boolean terminalError = false;

    /**
     * Kept in step by setState so that getState can rebuild the state object whenever currentState
     * is null.
     */
    private int stateNumber = 0;
    /**
     * Cleared at the start of every moveToNextState call; processSubTxn returns it.
     */
    private transient boolean batchComplete = false;
    private transient boolean inRecovery = true;

    private transient ConsignmentState currentState = null;
    private WorkflowContext workflowContext = null;

    /**
     * Filled only when the workflow context is not anonymous; otherwise getArea returns whatever
     * the holder already contains.
     */
    private ValueHolderInterface area = new ValueHolder();

    private transient SharedWorkflowContext sharedWorkflowContext = null;


    public ConsignmentStateMachine(WorkflowContext workflowContext) {
        this.setWorkflowContext(workflowContext);
    }

    public ConsignmentStateMachine() {
    }

    /**
     * Carries the workflow stub OID over from the old context to the new one and registers this
     * object as the context's workflow. When there was no previous context, the new context is
     * given a null stub OID, which replaces any value it held. The argument is dereferenced
     * unconditionally.
     */
    public void setWorkflowContext(WorkflowContext workflowContext) {
        BigDecimal stubOID = null;

        if(this.workflowContext != null){
            stubOID = this.workflowContext.getWorkflowStubOID();
        }

        this.workflowContext = workflowContext;

        if(!workflowContext.isAnonymous()) {
            this.area.setValue(workflowContext.getCardAndRequestCreationArea());
        }

        workflowContext.setWorkflow(this);
        workflowContext.setWorkflowStubOID(stubOID);
    }

    public boolean isWaiting() {
        return this.awaitingEvent();
    }

    public boolean isCreationComplete() {
        return this.creationComplete;
    }

    public boolean isProcessingComplete() {
        return this.processingComplete;
    }

    public boolean isComplete() {
        trace("isComplete() = " + this.completed);
        return this.completed;
    }

    public boolean hasTerminalError() {
        return this.terminalError;
    }

    public int getProcessedRequestsCount() {
        return this.getSuccessfulRequestsCount() + this.getFailedRequestsCount();
    }

    public void creationCompleted() throws WorkflowException {
        trace("creationCompleted()");
        this.creationComplete = true;
    }

    public void processingCompleted() {
        trace("processingCompleted()");
        this.processingComplete = true;
    }

    public void validationCompleted() {
        trace("validatingCompleted()");
        this.validationComplete = true;
    }

    public void terminalError() {
        trace("terminalError()");
        this.terminalError = true;
    }

    public boolean awaitingEvent() {
        boolean isWaiting = this.getState().isWaiting();

        traceWithData("awaitingEvent() = " + isWaiting +
                ", created = " + isCreationComplete() + ", processed = " +
                isProcessingComplete());
        return isWaiting;
    }

    public boolean subTxnsInNextStateChange() {
        return true;
    }

    /**
     * A non-null prior workflow hands over its state object and shared context and clears the
     * recovery flag. The return value is the batch flag as moveToNextState leaves it.
     */
    public boolean processSubTxn(WorkflowWithSubTxns priorWorkflow) throws WorkflowException {
        if(priorWorkflow != null) {
            this.getPriorState((ConsignmentStateMachine) priorWorkflow);
            this.inRecovery = false;
        }

        this.moveToNextState();
        return this.batchComplete;
    }

    /**
     * Runs one step. The current state's enter always runs first; a final state then marks the
     * consignment complete, and any other state asks next for its successor. batchComplete comes
     * back true only if enter or next sets it and next returns the same state object, because a
     * change of state clears it again. For example, a state whose enter calls setBatchComplete and
     * whose next returns itself makes processSubTxn return true.
     */
    public void moveToNextState() throws WorkflowException {
        this.traceWithData("moveToNextState()");

        this.batchComplete = false;
        this.getState().enter();

        if(this.getState().isFinal()) {
            this.completed = true;
            this.event("Consignment completed");
        } else {
            ConsignmentState oldState = this.getState();
            ConsignmentState newState = oldState.next();

            // Logged even when next returns the current state, in which case both names match.
            this.event("Changing state: " + oldState.getStateName() + " -> " +
                    newState.getStateName());

            if(oldState != newState) {
                this.setState(newState);
                this.batchComplete = false;
            }
        }

        this.event("End of batch");
    }

    public String[] getRequiredResources() {
        return new String[0];
    }

    public BigDecimal getPrimaryKey() {
        return this.primaryKey;
    }

    public long getPriority() {
        return 100;
    }

    public void processEvent(int eventId, Object context) {
        trace("processEvent(" + eventId + ")");

        // event 3 tells the current state that the workflow is terminating
        if(eventId == 3) {

            this.getState().terminating();
        }
    }

    public Workflow getParentWorkflow() throws WorkflowException {
        return null;
    }

    public void setParentWorkflow(Workflow workflow) throws WorkflowException {
        // ignore this. This is a top-level state machine
    }

    /**
     * Must give a non-null state for any number a stored instance may hold, because setState
     * dereferences the result.
     */
    protected abstract ConsignmentState stateForStateNumber(int stateNumber);

    protected abstract String getConsignmentType();

    //==========================================================================
    //
    // methods to manage batch completion

    public boolean isBatchComplete() {
        return this.batchComplete;
    }

    public void setBatchComplete() {
        this.batchComplete = true;
    }

    public boolean getBatchComplete() {
        return this.batchComplete;
    }

    public void setBatchComplete(boolean batchComplete) {
        this.batchComplete = batchComplete;
    }

    public boolean isInRecovery() {
        return this.inRecovery;
    }

    /**
     * trace and event also come through here, so even logging can trigger this rebuild.
     */
    protected ConsignmentState getState() {
        if(this.currentState == null) {
            this.setState(this.stateForStateNumber(this.stateNumber));
        }

        return this.currentState;
    }

    protected void setState(ConsignmentState state) {
        this.currentState = state;
        this.stateNumber = this.currentState.getStateNumber();
    }

    /**
     * Takes over the prior instance's state object and points it back at this instance. It also
     * rebinds the prior instance's shared context to this instance's workflow context, so both
     * instances share one context afterwards.
     */
    protected void getPriorState(ConsignmentStateMachine prior) {
        this.setState(prior.getState());
        this.getState().setConsignment(this);
        this.sharedWorkflowContext = prior.sharedWorkflowContext;
        this.sharedWorkflowContext.setWorkflowContext(this.workflowContext);
    }

    protected void trace(String message) {
        final String details = this.getState().getStateName() + " : " + message;

        Message.trace(details);
    }

    protected void event(String message) {
        final String details = this.getState().getStateName() + " : " + message;

        Message.event(details);
    }

    protected WorkflowEngine getEngine() {
        return WorkflowEngine.instance();
    }

    protected void traceWithData(String message) {
        this.trace(message + " provided: " + this.getProvidedRequestsCount() +
                ", created: " + this.getCreatedRequestsCount() + ", processed: " +
                this.getProcessedRequestsCount() + ", successful: " +
                this.getSuccessfulRequestsCount());
    }

    public Area getArea() {
        return (Area) this.area.getValue();
    }

    public int getOwnerId() {
        return this.serverId;
    }

    protected int getStateNumber() {
        return this.stateNumber;
    }

    public WorkflowContext getWorkflowContext() {
        return this.workflowContext;
    }

    /**
     * Created on first use, unless getPriorState has already taken a shared context from a
     * previous instance.
     */
    protected SharedWorkflowContext getSharedWorkflowContext() {
        if(this.sharedWorkflowContext == null) {
            this.sharedWorkflowContext = new SharedWorkflowContext(this.getWorkflowContext());
        }

        return this.sharedWorkflowContext;
    }

    protected UnitOfWork getUnitOfWork() {
        return this.getWorkflowContext().getUnitOfWork();
    }

    public boolean isValidationComplete() {
        return this.validationComplete;
    }

    public int getConsignmentState() {
        return this.getStateNumber();
    }
}
