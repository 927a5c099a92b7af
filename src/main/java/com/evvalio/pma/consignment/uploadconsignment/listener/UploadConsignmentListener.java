package com.evvalio.pma.consignment.uploadconsignment.listener;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

/**
 * Defines how to be notified about events that occur for an Upload Consignment.  
 */
public interface UploadConsignmentListener {

    /**
     * Register a UploadConsignmentListener to be notified of future UploadConsignmentEvents. 
     */
    public void setUploadConsignmentListener(UploadConsignmentListener listener);

    /**
     * Unregister a the UploadConsignmentListener.
     */
    public void unsetUploadConsignmentListener(UploadConsignmentListener listener); 
    
    /**
     * Drops every registered listener, unlike the one-argument form, which may remove only a
     * single listener.
     */
    public void unsetUploadConsignmentListener();
    
    /**
     * Listeners in a chain are expected to pass on or ignore events they do not handle rather than
     * fail.
     */
    public void haveUploadConsignmentEvent(UploadConsignmentEvent event, WorkflowContext workflowScope) throws WorkflowException;

}
