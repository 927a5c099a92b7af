/*
 * Starting state of the single consignment flow. Entering it does nothing, and next() always
 * creates a single consignment retrieved state with the same driver and shared context.
 */
package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;

public class SingleInitialIssuerConsignmentState extends IssuerConsignmentState
{
    protected SingleInitialIssuerConsignmentState(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        super(consignment, workflowContext);
    }
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateName()}.
     */
    @Override
    public String getStateName()
    {
        return "InitialSingleConsignment";
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateNumber()}.
     */
    @Override
    public int getStateNumber()
    {
        // SINGLEINITIAL (7) maps back to this class in stateForStateNumber and to the label
        // InitialSingleConsignment in stateNameForStateNumber.
        return IssuerConsignmentState.SINGLEINITIAL;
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
        // Stays within the single consignment states and never hands over to the batch Retrieved
        // state.
        return IssuerConsignmentState.retrievedsingleconsignment(this.consignment, this.workflowContext);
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
