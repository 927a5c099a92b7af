/*
 * Holds one process-wide factory that builds a card-request listener for a workflow context.
 */
package com.evvalio.pma.request.listener;

import com.evvalio.pma.multiissuer.WorkflowContext;

public abstract class RequestListenerFactory 
{
        /**
         * Null until a subclass assigns it, so getInstance returns null before then.
         */
        protected static RequestListenerFactory instance = null;

        protected RequestListenerFactory() 
        {
        }
        
        public static RequestListenerFactory getInstance() 
        {
                return instance;
        }
        
        public abstract CardRequestListener getCardRequestListener(WorkflowContext workflowContext);
}
