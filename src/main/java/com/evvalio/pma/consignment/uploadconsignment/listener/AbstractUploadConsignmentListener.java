package com.evvalio.pma.consignment.uploadconsignment.listener;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.math.BigDecimal;

/**
 * Implementation of UploadConsignmentListener that stores a single UploadConsignmentListener to 
 * implement the source role of the Listener pattern. This implementation merely stores the 
 * active listener, and forwards requests as necessary.  This has the following benefits:
 * 
 * The implementation is centralised, so you only have to do it once
 * UploadConsignmentListeners may be stored in the Database (only one active listener is ever
 *   serialized)
 * The listener interface may be extended at latter times with minimal code impact
 * The nth descendant UploadConsignmentListener will treat its link as if it were directly connected, 
 * so all they really need to do is to provide new events (e.g. intermediate results) and if the
 * previous listeners do not use these they will ignore them
 * 
 * Clearly the chained approach may mean that for large numbers of UploadConsignmentListeners the 
 * communication overhead becomes noticeable, each event is forwarded to every UploadConsignmentListener
 * in the chain, the UploadConsignmentListener.haveUploadConsignmentEvent should simply ignore any events
 * they cannot process.
 * If an extensible set of UploadConsignmentListeners is to be installed with large numbers of becoming 
 * expected, UploadConsignmentListeners should be implemented using the Composite pattern
 *
 */
public class AbstractUploadConsignmentListener implements UploadConsignmentListener {
    private BigDecimal      primaryKey;

    private UploadConsignmentListener consignmentListener = null;

    /**
     * Appends to the tail of the chain: if a link already exists the new listener is handed down,
     * so each node holds at most one direct successor and registration order is kept.
     */
    public void setUploadConsignmentListener(UploadConsignmentListener listener) {
        if(hasUploadConsignmentListener()) {
            consignmentListener.setUploadConsignmentListener(listener);
        } else {
            consignmentListener = listener;
        }
    }

    public void unsetUploadConsignmentListener(UploadConsignmentListener listener) {
        // A null argument or a match on the direct successor drops everything from this point
        // down; otherwise the request is passed on so a deeper node can match it.
        if(listener == null || consignmentListener == listener) {
            // Remove entire chain
            if(hasUploadConsignmentListener()) {
                // Null is passed on so every later node also clears its own link before this
                // reference is dropped.
                consignmentListener.unsetUploadConsignmentListener(null);
            }
            consignmentListener = null;
        } else {
            // Remove specific
            if(hasUploadConsignmentListener()) {
                consignmentListener.unsetUploadConsignmentListener(listener);
            }
        }
    }

    /**
     * Unregister a UploadConsignmentListener. This should be used when the listener 
     * is no longer interested in UploadConsignmentEvents and in this case will remove all listeners.
     */
    public void unsetUploadConsignmentListener() {
        // Clears the chain from the tail back, deleting each listener from the unit of work as the
        // recursion unwinds, so the stored listeners go along with the links.
        if(consignmentListener != null) {
        	consignmentListener.unsetUploadConsignmentListener();
			WorkflowServices.getUnitOfWork().deleteObject(consignmentListener);
            consignmentListener = null;
        }
    }

    public boolean hasUploadConsignmentListener() {
        return consignmentListener != null;
    }
    
    /**
     * With no listener attached the event is dropped without error.
     */
    protected void sendUploadConsignmentEvent(UploadConsignmentEvent event, WorkflowContext workflowContext) throws WorkflowException {
        if(hasUploadConsignmentListener()) {
            consignmentListener.haveUploadConsignmentEvent(event, workflowContext);
        }
    }

    /**
     * A node with no handling of its own only passes the event down the chain.
     */
    public void haveUploadConsignmentEvent(UploadConsignmentEvent event, WorkflowContext workflowContext) throws WorkflowException {
        sendUploadConsignmentEvent(event, workflowContext);
    }

}
