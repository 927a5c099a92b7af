package com.evvalio.pma.consignment.accountdeletion.listener;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.math.BigDecimal;

/**
 * <code>AbstractAccountDeletionConsignmentListener</code> class is base implementation of AccountDeletionConsignment Listener Interface
 *
 */
public class AbstractAccountDeletionConsignmentListener implements AccountDeletionConsignmentListener {
   
    private BigDecimal primaryKey;
    
    /**
     * To determine the AccountDeletionConsignmentListener instance
     */
    private AccountDeletionConsignmentListener consignmentListener = null;
    
    /**
     * Provides the Consignment Listener for the Consignment.
     * 
     * @param listener <code>AccountDeletionConsignmentListener</code>.
     */
    public void setAccountDeletionConsignmentListener(AccountDeletionConsignmentListener listener) {
        // A listener is set only once here; further listeners are handed down the chain, so
        // listeners form a singly linked list ending at the last one added.
        if (this.hasAccountDeletionConsignmentListener()) {
            // Re-adding the direct listener or this object itself is ignored, which stops a
            // one-element cycle; a duplicate further down the chain is not caught here.
            if (this.consignmentListener == listener || this == listener) {
                return;
            } else {
                this.consignmentListener.setAccountDeletionConsignmentListener(listener);
            }
        } else {
            this.consignmentListener = listener;
        }
    }

    /**
     * Removes the Consignment Listener for the Consignment.
     * 
     * @param listener <code>AccountDeletionConsignmentListener</code>.
     */
    public void unsetAccountDeletionConsignmentListener(AccountDeletionConsignmentListener listener) {
        // A null argument, or a match on the direct listener, clears this link and asks the rest
        // of the chain to clear itself too.
        if ((listener == null) || (this.consignmentListener == listener)) {
            if (this.hasAccountDeletionConsignmentListener()) {
                // Passing null makes the next listener drop its own successor as well, so the
                // whole tail is released.
                this.consignmentListener.unsetAccountDeletionConsignmentListener(null);
            }
            this.consignmentListener = null;
        } else {
            // Any other listener is looked for further down; if it is not in the chain, nothing
            // changes.
            if (this.hasAccountDeletionConsignmentListener()) {
                this.consignmentListener.unsetAccountDeletionConsignmentListener(listener);
            }
        }
    }

    /**
     * This method gets called to check for the Consignment Listener for the Consignment.
     * 
     * @return status true or false.
     */
    public boolean hasAccountDeletionConsignmentListener() {
        return (this.consignmentListener != null);
    }

    /**
     * This method gets called to send the  Consignment event for the Consignment.
     * 
     * @param event <code>AccountDeletionConsignmentEvent</code>.
     * @param workflowContext the Workflow Context.
     */
    protected void sendAccountDeletionConsignmentEvent(AccountDeletionConsignmentEvent event, WorkflowContext workflowContext) throws WorkflowException {
        // With no listener the event is dropped silently.
        if (this.hasAccountDeletionConsignmentListener()) {
            this.consignmentListener.haveAccountDeletionConsignmentEvent(event, workflowContext);
        }
    }

    /**
     * This method gets called to send the Consignment file event for the Consignment.
     * 
     * @param event <code>AccountDeletionConsignmentEvent</code>.
     * @param workflowContext the Workflow Context.
     */
    protected void sendAccountDeletionConsignmentBatchFileEvent(AccountDeletionConsignmentEvent event, WorkflowContext workflowContext) throws WorkflowException {
        if (this.hasAccountDeletionConsignmentListener()) {
            this.consignmentListener.haveAccountDeletionConsignmentBatchFileEvent(event, workflowContext);
        }
    }

    /**
     * This method gets called to send the Consignment event for the Consignment.
     * 
     * @param event <code>AccountDeletionConsignmentEvent</code>.
     * @param workflowContext the Workflow Context.
     */
    public void haveAccountDeletionConsignmentEvent(AccountDeletionConsignmentEvent event, WorkflowContext workflowContext) throws WorkflowException {
        // Events received are forwarded unchanged to the next listener, so a chain relays each
        // event to its end.
        this.sendAccountDeletionConsignmentEvent(event, workflowContext);
    }

    /**
     * This method gets called to send the Consignment file event for the Consignment.
     * 
     * @param event <code>AccountDeletionConsignmentEvent</code>.
     * @param workflowContext the Workflow Context.
     */
    public void haveAccountDeletionConsignmentBatchFileEvent(AccountDeletionConsignmentEvent event, WorkflowContext workflowContext) throws WorkflowException {
        // Does nothing by default; subclasses may override.
    }
}
