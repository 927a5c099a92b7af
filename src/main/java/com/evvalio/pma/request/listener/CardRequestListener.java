/*
 * Contract for one node in a chain of card-request listeners: attach and detach successors, and
 * receive events, with WorkflowException as the checked failure.
 */
package com.evvalio.pma.request.listener;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

public interface CardRequestListener 
{
        public void setRequestListener(CardRequestListener listener);
        public void unsetRequestListener(CardRequestListener listener);
        public void haveRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) throws WorkflowException;
}
