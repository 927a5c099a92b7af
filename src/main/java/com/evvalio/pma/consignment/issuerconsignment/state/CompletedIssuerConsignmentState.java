/*
 * Final state of the batch consignment flow. On entry it stamps the completion time on the
 * consignment data, publishes a completion event and clears the stored request message. next()
 * returns this same instance and isFinal() reports true, so no further state follows.
 */
package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.issuerconsignment.listener.CompletedIssuerConsignmentEvent;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class CompletedIssuerConsignmentState extends IssuerConsignmentState
{
    private static final Logger logger = Logger.getLogger( AssignedIssuerConsignmentState.class );
    
    protected CompletedIssuerConsignmentState(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        super(consignment, workflowContext);
    }
    
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateName()}.
     */
    @Override
    public String getStateName()
    {
        return "Completed";
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateNumber()}.
     */
    @Override
    public int getStateNumber()
    {
        return IssuerConsignmentState.COMPLETED;
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#enter()}.
     */
    @Override
    public void enter() throws WorkflowException
    {
        logger.trace("Enter enter()");
        
        // The driver's consignment is cast to IssuerConsignment, so this state only works when the
        // driver holds that type.
        IssuerConsignment issuerconsignment = (IssuerConsignment) consignment.getConsignment();
        try
        {
            // The timestamp is skipped when no consignment data has been set, but the completion
            // event is still sent. This can happen when Retrieved routes here on a terminal error
            // before Assigned has run.
            if( issuerconsignment.getConsignmentData() != null )
            {
                // Completion time is the wall clock at the moment of entry, with millisecond
                // precision.
                issuerconsignment.getConsignmentData().setCompletionTime(new Timestamp(System.currentTimeMillis()));
            }
    
            consignment.sendIssuerConsignmentEvent(new CompletedIssuerConsignmentEvent(consignment));
        }
        finally
        {
            // Runs in a finally block so the request message is cleared even when sending the
            // event throws.
            issuerconsignment.setRequestMessageToNull();
        }
       
        logger.trace("Exit enter()");
    }
    
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#next()}.
     */
    @Override
    public ConsignmentState next() 
    {
        // Returning itself keeps the machine on this final state.
        return this;
    }

    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#isFinal()}.
     */
    @Override
    public boolean isFinal()
    {
        return true;
    }
    
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#isWaiting()}.
     */
    @Override
    public boolean isWaiting()
    {
        return false;
    }


    @Override
    public void terminating()
    {
        // Nothing to do here
    }

}
