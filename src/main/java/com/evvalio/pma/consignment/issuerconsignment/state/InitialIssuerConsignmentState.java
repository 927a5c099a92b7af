/*
 * Starting state of the batch consignment flow. Entering it does nothing, and next() always moves
 * on to a new retrieved state that shares the same driver and workflow context.
 */
package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;

public class InitialIssuerConsignmentState extends IssuerConsignmentState
{
    protected InitialIssuerConsignmentState(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        super(consignment, workflowContext);
    }
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateName()}.
     */
    @Override
    public String getStateName()
    {
        return "Initial";
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateNumber()}.
     */
    @Override
    public int getStateNumber()
    {
        // INITIAL (1) is the number that stateForStateNumber maps back to this class, so passing 1
        // there rebuilds a fresh Initial state.
        return IssuerConsignmentState.INITIAL;
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#enter()}.
     */
    @Override
    public void enter()
    {
        // No op.
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#next()}.
     */
    @Override
    public ConsignmentState next() 
    {
        // No checks happen here. Retrieved is the first batch state whose next() reroutes the flow
        // to Completed on a terminal error.
        return IssuerConsignmentState.retrieved(this.consignment, this.workflowContext);
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#isFinal()}.
     */
    @Override
    public boolean isFinal()
    {
        // Both isFinal and isWaiting report false, so nothing here holds the machine in this
        // state.
        return false;
    }
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#isWaiting()}.
     */
    @Override
    public boolean isWaiting()
    {
        return false;
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#terminating()}.
     */
    @Override
    public void terminating()
    {
        // No op.
    }
    
}
