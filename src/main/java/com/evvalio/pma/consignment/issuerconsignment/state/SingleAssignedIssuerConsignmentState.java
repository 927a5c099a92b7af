/*
 * Single consignment counterpart of the Assigned state. On entry it extracts context through the
 * XML context source rather than the file-based one, and stores the resulting workflow context and
 * consignment data on the driver. Retryable provider failures are rethrown as WorkflowException,
 * while other provider failures are recorded and mark a terminal error. next() always moves on to
 * the single consignment validated state. The provider is made lazily and cached per state
 * instance.
 */
package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentFactory;
import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

/**
 * This state is used for single consignments with context sourced from XML.
 * 
 */
public class SingleAssignedIssuerConsignmentState extends IssuerConsignmentState
{
    /**
     * Null until the first enter(). Each new state instance starts without a provider.
     */
    private ContextProvider provider = null;
    
    /**
     * Constructor.
     * 
     * @param consignment
     * @param workflowContext
     */
    protected SingleAssignedIssuerConsignmentState(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        super(consignment, workflowContext);
    }
    
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateName()}.
     */
    @Override
    public String getStateName()
    {
        return "AssignedSingleConsignment";
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateNumber()}.
     */
    @Override
    public int getStateNumber()
    {
        return IssuerConsignmentState.SINGLEASSIGNED;
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#enter()}.
     */
    @Override
    public void enter() throws WorkflowException
    {
        ContextProvider provider = getContextProvider();
        
        try
        {
            // The getters below read the results of this extraction, so it must come first.
            provider.extractContext();
            
            WorkflowContext context = new WorkflowContext(provider.getDataContext());   
            // The extracted data context is wrapped in a new WorkflowContext and set on the driver
            // before the consignment data.
            consignment.setWorkflowContext(context);
            consignment.setConsignmentData(provider.getConsignmentData());     
        }
        catch( RetryableProviderException rpe)
        {
            // The driver is left untouched for retryable failures, and only the message is carried
            // into the WorkflowException.
            throw new WorkflowException(rpe.getMessage());
        }
        catch( ProviderException pe)
        {
            // Other failures are recorded and flagged terminal, and enter() then returns normally.
            consignment.requestSourceError(pe);
            consignment.terminalError();
        }
    }
    
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#next()}.
     */
    @Override
    public ConsignmentState next() 
    {
        // Does not consult hasTerminalError(), so the next state is the same whether or not
        // extraction failed.
        return validatedsingleconsignment(consignment, workflowContext);
    }

    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#isFinal()}.
     */
    @Override
    public boolean isFinal()
    {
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


    @Override
    public void terminating()
    {
        // Nothing to do here
    }
    
    /**
     * Returns the XML context provider for this consignment, creating it on first use.
     */
    private ContextProvider getContextProvider()
    {
        if( this.provider == null )
        {
            // Uses the XML context source of the provider set registered for this consignment
            // type.
            this.provider = IssuerConsignmentFactory.getProviderInstance(consignment.getConsignmentType())
                                                    .issuerConsignmentXMLContextSource(consignment, workflowContext);
        }

        return this.provider;
    }

}
