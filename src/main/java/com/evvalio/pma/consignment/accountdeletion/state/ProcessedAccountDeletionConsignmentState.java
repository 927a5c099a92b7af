package com.evvalio.pma.consignment.accountdeletion.state;

import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignment;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentDriver;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.request.accountdeletion.AccountDeletionHelper;
import com.evvalio.pma.request.accountdeletion.AccountDeletionRequestDTO;
import com.evvalio.standardinfrastructure.ejb.utils.BeanProperty;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 *
 * <code>ProcessedAccountDeletionConsignmentState</code> class to capture the Processed process state.
 *
 */
public class ProcessedAccountDeletionConsignmentState extends AccountDeletionConsignmentState {

    /**
     * The LOG4J logger.
     */
    private static final Logger logger = Logger.getLogger(ProcessedAccountDeletionConsignmentState.class);

    /**
     * This constructor instantiates the Account Deletion Consignment
     * details.
     * 
     * @param consignment
     *            the <code>AccountDeletionConsignmentDriver</code> details.
     * @param workflowContext
     *            the Workflow Context.
     */
    protected ProcessedAccountDeletionConsignmentState(AccountDeletionConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        super(consignment,workflowContext);
    }

    /**
     * This method gets called to get the Account Deletion Consignment State Name.
     * 
     * @return the State Name.
     */
    public String getStateName() {
        return "Processed";
    }

    /**
     * This method gets called to get the Account Deletion Consignment State Number.
     * 
     * @return the State Number.
     */
    public int getStateNumber() {
        return AccountDeletionConsignmentState.PROCESSED;
    }

    /**
     * This method gets called to process a batch of account deletion requests.
     * 
     * @throws WorkflowException 
     *             when there is a exception during the workflow.
     */
    public void enter() throws WorkflowException {
        logger.debug("Processing starts...");
        int counter = 1;
        // Default of 5 when no system property or bean property is given.
        int batchSize = 5;
        int listSize;
        
        AccountDeletionConsignment accountDeletionConsignment = (AccountDeletionConsignment) this.consignment.getConsignment();
        
        String temp = System.getProperty("DeleteBatchSize");
        try {
            if (temp != null && temp.length() > 0) {
                // The system property wins over the bean property; a non-numeric value throws and
                // the default of 5 stays.
                batchSize = Integer.parseInt(temp);
            } else {
                int dbs = BeanProperty.getInteger("DeleteBatchSize", 5);
                // Takes the configured value only when it differs from the default.
                if (dbs != batchSize) batchSize = dbs;
            }
        } catch (Exception e) { // if user has entered invalid number.
            logger.debug(e);
        }
        
        // batch size already limited.
        Vector<AccountDeletionRequestDTO> accountDeletionList = AccountDeletionHelper.locateAccountDeletionRequests(workflowContext.getWorkflowContext(),batchSize);
        // With a null list, listSize stays 0, and the loop below handles an empty batch.
        listSize = 0;
        
        if (accountDeletionList != null) {
        	listSize = accountDeletionList.size();
            logger.info("Batch size: " + batchSize + "; current request list size: " + listSize);
        }
        
        if (accountDeletionList == null) {
            accountDeletionList = new Vector<AccountDeletionRequestDTO>();
        }
        for(AccountDeletionRequestDTO dto : accountDeletionList) {
            logger.debug("Processing - " + counter + "/" + listSize + " (ConsignmentOID: " + dto.getConsignmentOid() + "; " + dto.getAccountType() + "-" + dto.getAccountTypeId() + ")");
            
            // Requests are handled one by one; a failed request is counted and does not stop the
            // batch.
            boolean isDeleted = AccountDeletionHelper.processAccountDeletionRequests(workflowContext.getWorkflowContext(),dto);
            
            // state 1 marks a deleted request, state 2 a failed one
            if (isDeleted) {
                // The state number on the request records the outcome: 1 for deleted, 2 for
                // failed.
                dto.setStates(1);
                accountDeletionConsignment.addSuccessfulRequest();
            } else {
                dto.setStates(2);
                accountDeletionConsignment.addFailedRequest();
            }
            
            counter++;
        }
        
        logger.debug("Processing successfully completes...");
    }

    /**
     * This method gets called to get the state for the next phase of the Account Deletion Consignment.
     * 
     * @return the next <code>ConsignmentState</code>.
     */
    public ConsignmentState next() {
        logger.trace("RequestCount - Created: " + this.consignment.getCreatedRequestsCount() + "; Successful: " + this.consignment.getSuccessfulRequestsCount() + "; Failed: " + this.consignment.getFailedRequestsCount());
        
        if (consignment.hasTerminalError()) {
            return (completed(consignment,workflowContext));
        } else if (this.consignment.getCreatedRequestsCount() > (this.consignment.getSuccessfulRequestsCount() + this.consignment.getFailedRequestsCount())) {
            return (processed(consignment,workflowContext));
        } else {
            return (completed(consignment,workflowContext));
        }
    }

    /**
     * This method gets called by the <code>AccountDeletionConsignmentDriver</code> to check whether the current state is COMPLETED.
     * 
     * @return Completed Status for an Account Deletion Consignment.
     */
    public boolean isFinal() {
        return (false);
    }

    /**
     * This method gets called by the <code>AccountDeletionConsignmentDriver</code> to check the Account Deletion Consignment.
     * 
     * @return Waiting Status for an Account Deletion Consignment.
     */
    public boolean isWaiting() {
        return (false);
    }

    /**
     * this method gets called to get the required resources for the Consignment.
     * 
     * @return resources required for the Account Deletion Consignment.
     */
    public String[] getRequiredResources() {
        return (new String[] {});
    }

    /**
     * Does nothing when the consignment terminates.
     */
    public void terminating() {}
}
