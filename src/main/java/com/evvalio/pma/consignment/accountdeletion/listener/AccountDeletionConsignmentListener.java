package com.evvalio.pma.consignment.accountdeletion.listener;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

/**
 * <code>AccountDeletionConsignmentListener</code> interface is base interface for AccountDeletionConsignment Listener Implementations.
 *
 */
public interface AccountDeletionConsignmentListener {
	
	/**
     * The LOG4J logger.
     */
    static Logger log = Logger.getLogger(AccountDeletionConsignmentListener.class);

    /**
     * This method gets called to send the Parent Consignment event for the Consignment.
     * 
     * @param event <code>AccountDeletionConsignmentEvent</code>.
     * @param workflowContext the Workflow Context.
     */
    public void haveAccountDeletionConsignmentEvent(AccountDeletionConsignmentEvent event, WorkflowContext workflowContext) throws WorkflowException;

    /**
     * This method gets called to provide the Consignment Listener for the Consignment.
     * 
     * @param listener <code>AccountDeletionConsignmentListener</code>.
     */
    public void setAccountDeletionConsignmentListener(AccountDeletionConsignmentListener listener);

    /**
     * This method gets called to remove the Consignment Listener for the Consignment.
     * 
     * @param listener <code>AccountDeletionConsignmentListener</code>.
     */
    public void unsetAccountDeletionConsignmentListener(AccountDeletionConsignmentListener listener);

    /**
     * This method gets called for batch file events of consignments.
     * 
     * @param event <code>AccountDeletionConsignmentEvent</code>.
     * @param workflowContext the Workflow Context.
     * @throws WorkflowException when there is a exception during the workflow
     */
    public void haveAccountDeletionConsignmentBatchFileEvent(AccountDeletionConsignmentEvent event, WorkflowContext workflowContext) throws WorkflowException;
}
