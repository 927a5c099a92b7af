/*
 * Loads the consignment's workflow context and consignment data from a file-based context provider
 * on entry to the Assigned state, then always hands on to the validated state. enter() runs the
 * provider's extraction, wraps the provider's data context in a new WorkflowContext, and stores
 * both results on the driver. Failures split two ways: retryable ones surface as
 * WorkflowException, and other provider failures mark the consignment as being in terminal error.
 * getContextProvider() creates the provider lazily and caches it in this state instance.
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

import org.apache.log4j.Logger;

public class AssignedIssuerConsignmentState extends IssuerConsignmentState
{
    private static final Logger logger = Logger.getLogger( AssignedIssuerConsignmentState.class );
    
    /**
     * Cached per state instance. Each assigned(...) call builds a new state object, so each new
     * Assigned state makes its own provider.
     */
    private ContextProvider provider = null;
    
    /**
     * Constructor.
     * 
     * @param consignment
     * @param workflowContext
     */
    protected AssignedIssuerConsignmentState(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        super(consignment, workflowContext);
    }
    
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateName()}.
     */
    @Override
    public String getStateName()
    {
        return "Assigned";
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateNumber()}.
     */
    @Override
    public int getStateNumber()
    {
        return IssuerConsignmentState.ASSIGNED;
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#enter()}.
     */
    @Override
    public void enter() throws WorkflowException
    {
        logger.trace("Enter enter()");
        
        ContextProvider provider = getContextProvider();
        
        try
        {
            // Extraction must run before the getters below, which read what it produced.
            provider.extractContext();
            
            WorkflowContext context = new WorkflowContext(provider.getDataContext());   
            // The data context is wrapped in a new WorkflowContext before it is stored on the
            // driver, and this is set before the consignment data.
            consignment.setWorkflowContext(context);
            consignment.setConsignmentData(provider.getConsignmentData());     
        }
        catch( RetryableProviderException rpe)
        {
            // A retryable failure leaves the driver untouched and propagates as a
            // WorkflowException carrying only the message.
            throw new WorkflowException(rpe.getMessage());
        }
        catch( ProviderException pe)
        {
            // Other provider failures are recorded on the driver and flag a terminal error.
            // enter() then returns normally instead of throwing.
            consignment.requestSourceError(pe);
            consignment.terminalError();
        }
        
        logger.trace("Exit enter()");
        
    }
    
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#next()}.
     */
    @Override
    public ConsignmentState next() 
    {
        // Returns the validated state whether or not enter() flagged a terminal error.
        return validated(consignment, workflowContext);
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
     * Returns the file context provider for this consignment, creating it on first use.
     */
    private ContextProvider getContextProvider()
    {
        // Built on first call from the provider set registered for this consignment type. Later
        // calls on this instance reuse it.
        if( this.provider == null )
        {
            this.provider = IssuerConsignmentFactory.getProviderInstance(consignment.getConsignmentType())
                                                    .issuerConsignmentFileContextSource(consignment, workflowContext);
        }

        return this.provider;
    }

}
