/*
 * Contract for chained listeners of consignment events: one method links another listener, one
 * unlinks it, and one receives an event with its workflow context.
 */
package com.evvalio.pma.consignment.issuerconsignment.listener;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

public interface IssuerConsignmentListener
{
    public void setIssuerConsignmentListener(IssuerConsignmentListener consignmentlistener);
    public void unsetIssuerConsignmentListener(IssuerConsignmentListener consignmentlistener);
    public void haveIssuerConsignmentEvent(IssuerConsignmentEvent event, WorkflowContext workflowcontext) throws WorkflowException;
}
