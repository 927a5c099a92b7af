/*
 * Stand-in for the card request listener that a host's caller hands to UpdateCardRequest.create and
 * EMVScriptRequest.create, written from those callers and the states that send events (the project's own
 * listeners, consignments and IssuanceRecorder, serve issuer requests only). It is persisted with the request (see
 * Extension.descriptors).
 */
package com.evvalio.pmaextension;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.AbstractCardRequestListener;
import com.evvalio.pma.request.listener.CardRequestEvent;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

/** Prints each event that it is handed (kind, request, success) and passes it down the chain. */
public class PrintingRequestListener extends AbstractCardRequestListener
{
    public void haveRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) throws WorkflowException
    {
        System.out.println("Listener event: " + event.getClass().getSimpleName() + " of "
                + event.getRequest().getCardRequestDetails().getTrackingId() + ", "
                + (event.isSuccessful() ? "success" : "failure"));
        super.haveRequestEvent(event, workflowContext);
    }
}
