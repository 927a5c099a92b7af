/*
 * Keeps card-request listeners in a singly linked chain in which each node holds one successor and
 * passes events on to it. setRequestListener walks the chain to append at the tail, and
 * unsetRequestListener walks it to find and unlink a node. haveRequestEvent hands each event to
 * sendRequestEvent, which forwards it to the successor until a node has none.
 */
package com.evvalio.pma.request.listener;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.math.BigDecimal;

public class AbstractCardRequestListener implements CardRequestListener 
{
	protected BigDecimal primaryKey;
	
        /**
         * Head of the rest of the chain; null marks this node as the tail.
         */
        private CardRequestListener requestListener = null;
        
        /**
         * Appends at the tail rather than replacing the successor, so A.set(B) then A.set(C) gives
         * A→B→C.
         */
        public void setRequestListener(CardRequestListener listener) 
        {
                if(this.hasRequestListener() == true)
                        requestListener.setRequestListener(listener);
                else
                        requestListener = listener;
        }
        
        public void unsetRequestListener(CardRequestListener listener) 
        {
                // Null cuts the chain here and drops every listener after this node; a match on the
                // direct successor takes it out and keeps the listeners that follow it.
                if(listener==null || requestListener==listener)
                {
                        // next holds what followed the removed node so the chain can be relinked.
                        // Only an AbstractCardRequestListener exposes its successor. For any other
                        // listener, and for null, the successor is told to clear its own chain
                        // recursively and next stays null.
                        CardRequestListener next = null;
                        if(listener instanceof AbstractCardRequestListener)
                        {
                                // Clearing the removed node's link stops it from forwarding into
                                // the chain it has left.
                                next = ((AbstractCardRequestListener) listener).requestListener;
                                ((AbstractCardRequestListener) listener).requestListener = null;
                        }
                        else if(this.hasRequestListener() == true)
                                requestListener.unsetRequestListener(null);
                        requestListener = next;
                }
                else
                {
                        if(this.hasRequestListener() == true)
                                requestListener.unsetRequestListener(listener);
                }
        }
        
        public boolean hasRequestListener() 
        {
                return (requestListener != null);
        }
        
        /**
         * Reaching the tail ends propagation silently, and a WorkflowException from any later node
         * unwinds back through every earlier one.
         */
        protected void sendRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) throws WorkflowException 
        {
                if(this.hasRequestListener() == true)
                        requestListener.haveRequestEvent(event, workflowContext);
        }
        
        /**
         * A node with no behaviour of its own only passes the event along.
         */
        public void haveRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) throws WorkflowException 
        {
                sendRequestEvent(event, workflowContext);
        }
}
