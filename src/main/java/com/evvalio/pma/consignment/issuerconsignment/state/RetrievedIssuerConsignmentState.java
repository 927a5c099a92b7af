/*
 * Batch state reached from Initial that decides whether the consignment can go on to assignment.
 * enter() only calls the driver's getInboundRecovery(). next() routes to Completed when the driver
 * has a terminal error and to Assigned otherwise.
 */
package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class RetrievedIssuerConsignmentState extends IssuerConsignmentState
{
    private static Logger logger = Logger.getLogger( RetrievedIssuerConsignmentState.class );
    
    protected RetrievedIssuerConsignmentState(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        super(consignment, workflowContext);
    }
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateName()}.
     */
    @Override
    public String getStateName()
    {
        return "Retrieved";
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateNumber()}.
     */
    @Override
    public int getStateNumber()
    {
        return IssuerConsignmentState.RETRIEVED;
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#enter()}.
     */
    @Override
    public void enter() throws WorkflowException
    {
        logger.trace("Enter enter()");

        // The returned recovery object is not kept. Later states ask the driver for it again, as
        // ProcessedIssuerConsignmentState does when building its request provider.
        consignment.getInboundRecovery();

        logger.trace("Exit enter()");
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#next()}.
     */
    @Override
    public ConsignmentState next() 
    {
        // On a terminal error the consignment goes straight to Completed, without being assigned
        // or processed.
        if( consignment.hasTerminalError() )
        {
            return completed(consignment, workflowContext);
        }
        else
        {
            return assigned(consignment, workflowContext);
        }
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#isFinal()}.
     */
    @Override
    public boolean isFinal()
    {
        // Both isFinal and isWaiting report false, so nothing in this state holds the machine
        // here.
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
