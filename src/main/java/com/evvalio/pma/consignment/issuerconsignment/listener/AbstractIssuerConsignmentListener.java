/*
 * Links issuer consignment listeners into a singly linked chain, where each listener holds at most
 * one successor and passes each event it receives on to it. Adding a listener appends it to the
 * end of the chain. Removing one detaches it and everything after it. Delivery walks the chain
 * through haveIssuerConsignmentEvent.
 */
package com.evvalio.pma.consignment.issuerconsignment.listener;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class AbstractIssuerConsignmentListener implements IssuerConsignmentListener
{
    private BigDecimal primaryKey;


    private static final Logger logger = Logger.getLogger(AbstractIssuerConsignmentListener.class);
	
    private IssuerConsignmentListener consignmentListener = null;
    
    
    /**
     * When a successor exists, this returns early if icl is that successor or this listener
     * itself. Otherwise it hands icl down so it ends up after the last link. Example: with A->B,
     * A.set(C) calls B.set(C), giving A->B->C.
     */
    public void setIssuerConsignmentListener(IssuerConsignmentListener icl)
    {
        logger.trace("Enter setIssuerConsignmentListener(..) ");
        if (hasIssuerConsignmentListener())
        {
           if (( consignmentListener == icl) || (this == icl))
               return;
           consignmentListener.setIssuerConsignmentListener(icl);
        }
        else
           consignmentListener = icl;
    }

    
	/**
	 * A null argument or the direct successor clears the whole tail: the successor is told to
	 * unset null, which empties its own chain, and then the link is dropped. Any other listener is
	 * looked for further down the chain.
	 */
	public void unsetIssuerConsignmentListener(IssuerConsignmentListener consignmentlistener)
	{
		if((consignmentlistener != null) && (this.consignmentListener != consignmentlistener))
		{
			if(hasIssuerConsignmentListener())
				this.consignmentListener.unsetIssuerConsignmentListener(consignmentlistener);
		}
		else
		{
			if(hasIssuerConsignmentListener())
				this.consignmentListener.unsetIssuerConsignmentListener(null);
				
			this.consignmentListener = null;
		}
	}	
	

    public boolean hasIssuerConsignmentListener() 
    {
       return (consignmentListener != null);
    }
    
    
    /**
     * Reaches only the direct successor, and does nothing when none is set.
     */
    protected void sendIssuerConsignmentEvent(IssuerConsignmentEvent event, WorkflowContext workflowcontext) throws WorkflowException
    {
    	if(hasIssuerConsignmentListener())
    		consignmentListener.haveIssuerConsignmentEvent(event, workflowcontext);
    }
    
	public void haveIssuerConsignmentEvent(IssuerConsignmentEvent issuerconsignmentevent,WorkflowContext workflowcontext) throws WorkflowException
	{
		sendIssuerConsignmentEvent(issuerconsignmentevent, workflowcontext);
	}


}
