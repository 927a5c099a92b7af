/*
 * Creates the consignment's card requests from a request provider, then stays until their
 * processing is done and moves to Completed. enter() pulls requests one at a time, stamps each
 * with the owner id and hands it to the driver, stopping early when the driver reports a full
 * batch. In recovery, the provider first skips the requests the driver has already recorded.
 * Record-level provider errors are reported and the loop continues, terminal ones end it, and
 * retryable ones close the provider and surface as WorkflowException. While requests are
 * outstanding, isWaiting() is true and successful SDS delivery events are forwarded to the
 * consignment's workflow.
 */
package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentFactory;
import com.evvalio.pma.consignment.issuerconsignment.listener.FailedIssuerConsignmentEvent;
import com.evvalio.pma.consignment.issuerconsignment.listener.ParsingIssuerConsignmentEvent;
import com.evvalio.pma.consignment.provision.FTPInboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.listener.CardRequestEvent;
import com.evvalio.pma.request.listener.CardRequestSDSDeliveryEvent;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

/**
 * State in which the card requests of the consignment are created.
 */

class ProcessedIssuerConsignmentState extends IssuerConsignmentState
{
    private static final Logger logger = Logger.getLogger( ProcessedIssuerConsignmentState.class );
    
    protected ProcessedIssuerConsignmentState(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        super(consignment, workflowContext);
    }
    
    /**
     * Transient, so it is left out of Java serialization. While it is null, getRequestProvider()
     * builds a new one, and terminating() ends and clears it.
     */
    private transient RequestProvider provider = null;
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateNumber()}.
     */
    @Override
    public int getStateNumber()
    {
        return IssuerConsignmentState.PROCESSED;
    }
    
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateName()}.
     */
    @Override
    public String getStateName()
    {
        return "Processing";
    }

    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#enter()}.
     */
    @Override
    public void enter() throws WorkflowException
    {
        logger.trace("Enter enter()");
        
        // Once creationCompleted() has been called, entering again does no creation work and the
        // state only waits for processing to finish.
        if( consignment.isCreationComplete() == false )
        {
            RequestProvider provider = getRequestProvider();
            
            try
            {
                // In recovery the provider is begun and advanced past the requests the driver has
                // already counted. For example, with 120 provided the first 120 records are
                // skipped and creation resumes at record 121.
                if( consignment.isInRecovery() ) // restart: skip requests already provided
                {
                    provider.begin();
                    logger.trace("Skipping first " + consignment.getProvidedRequestsCount() + " requests.");
                    
                    provider.skip(consignment.getProvidedRequestsCount());
                }
                
                // The loop stops when the driver reports a terminal error, when the provider has
                // no more requests, or by returning when the batch is full.
                while( consignment.hasTerminalError() == false )
                {
                    try
                    {
                        logger.trace("Create Request");
                        
                        if( provider.hasNext() )
                        {
                            IssuerCardRequest request = (IssuerCardRequest)provider.next( );

                            // The owner id is stored as its decimal string, so owner 42 becomes
                            // "42".
                            request.setOwnerId( Integer.toString( consignment.getOwnerId() ));

                            consignment.requestCreated(request);
                            
                            // A full batch ends the provider and returns without calling
                            // creationCompleted(). Creation is therefore not marked finished, and
                            // a later enter() runs the creation loop again.
                            if( consignment.isBatchComplete() == true )
                            {
                                provider.end();
                                
                                return;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }
                    catch (RetryableProviderException rpe)
                    {
                        // Rethrown so that the ProviderException handler below does not absorb it.
                        // The outer catch then closes the provider and converts the exception.
                        throw rpe;
                    }
                    catch (ProviderException pe)
                    {
                        // A per-record failure is reported, and the loop goes on to the next
                        // request unless it raised a terminal error or the batch is now full.
                        handleProviderException(pe);
                        
                        if( consignment.isBatchComplete() == true )
                        {
                            provider.end();
                            
                            return;
                        }
                    }
                    
                }
     
                // Reached both when the provider is exhausted and when a terminal error ended the
                // loop. In either case creation is marked complete.
                provider.end();
                
                consignment.creationCompleted();
            }
            catch( RetryableProviderException rpe)
            {
                // Ends and drops the provider before throwing, so the next getRequestProvider()
                // builds a fresh one.
                terminating();
                
                throw new WorkflowException(rpe.getMessage());
            }
            catch (ProviderException pe)
            {
                // Covers failures outside the per-record catch, for example in begin() or skip().
                // The provider is closed, the error is reported, and enter() returns without
                // marking creation complete.
                terminating();
                handleProviderException(pe);
            } 
        }
        
        logger.trace("Exit enter()");
    }
    
    
    /**
     * See {@link com.evvalio.pma.consignment.statemachine.ConsignmentState#next()}.
     */
    @Override
    public ConsignmentState next() 
    {
        // Stays in this state until the driver reports that processing is complete.
        if( consignment.isProcessingComplete() )
        {
            return completed(consignment, workflowContext);
        }
        else
        {
            return this;
        }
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
        // True once creation has finished but processing has not, that is, while created requests
        // are still outstanding.
        return consignment.isCreationComplete()
        && !consignment.isProcessingComplete();
    }

    @Override
    public void issuerCardRequestEvent(CardRequestEvent ev,
            WorkflowContext requestContext) throws WorkflowException
    {
        // event type 4: SDS delivery
        if( ev.getEventType() == 4 )
        {
            // The cast relies on events of type 4 always being CardRequestSDSDeliveryEvent
            // instances.
            CardRequestSDSDeliveryEvent e = (CardRequestSDSDeliveryEvent) ev;
            if( e.isSuccessful() )
            {
                // A successful delivery is passed on as event -11, with no payload, sent through
                // the request's workflow data to the consignment's own workflow, which is
                // identified by its primary key. Unsuccessful deliveries and other event types are
                // ignored, without the base class's error log.
                WorkflowData stub = workflowContext.getWorkflowContext().getWorkflowData();
                
                requestContext.getWorkflowData().sendEvent(stub.getPrimaryKey(), -11, null);
            }
        }
    }

    
    private void handleProviderException(ProviderException pe ) throws WorkflowException
    {
        // The two checks are independent, so one exception can be both a record error and a
        // terminal one and produce both events. An exception with neither flag set is swallowed
        // here.
        if( pe.isRecord() )
        {
            consignment.requestSourceError(pe);
            
            consignment.sendIssuerConsignmentEvent(new ParsingIssuerConsignmentEvent( consignment.getConsignment(), 1, pe.getId(), 0, 0, pe.getMessage()));
        }
        
        if( pe.isTerminal() )
        {
            consignment.terminalError();
            
            consignment.sendIssuerConsignmentEvent(new FailedIssuerConsignmentEvent( consignment.getConsignment(), pe));
        }
    }
    
    
    public RequestProvider getRequestProvider()
    {
        logger.trace("Enter getRequestProvider()");
        
        if( this.provider == null )
        {
            logger.trace("provider == null");
            
            // Built once per instance from the provider set for this consignment type. It uses the
            // request source id, the inbound recovery's FTP directory and file name, the source
            // value and the shared context.
            this.provider = IssuerConsignmentFactory.getProviderInstance(consignment.getConsignmentType())
                                                    .issuerConsignmentFileRequestSource( consignment.getRequestSourceID()
                                                                       , consignment.getInboundRecovery().getFTPInboundDirectory()
                                                                       , consignment.getInboundRecovery().getInboundFilename()
                                                                       , this.getSource(), this.workflowContext);
        }
        
        logger.trace("Exit getRequestProvider() : " + this.provider.getClass());
        
        return this.provider;
    }
    
    /**
     * Determines the source value for a report: 2 for FTP recovery, otherwise 0.
     * @return the source value
     */
    private int getSource()
    {
        // Any other recovery type gives 0, and so does null, because instanceof is false for null.
        if (this.consignment.getInboundRecovery() instanceof FTPInboundRecovery)
        	return 2;
    	
        return 0;
    }


    @Override
    public void terminating()
    {
        if( this.provider != null )
        {
            try
            {
                logger.trace("Terminating request provider");
                
                // A failure from end() is only logged, so terminating() does not throw. The field
                // is cleared in every case.
                this.provider.end();
            }
            catch (ProviderException pe)
            {
                logger.error("Provider Exception caught while terminating request provider", pe);
            }
            
            this.provider = null;
        }
    }
}
