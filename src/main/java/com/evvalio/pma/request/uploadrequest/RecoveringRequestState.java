/*
 * A workflow state named RECOVERING that undoes an upload manifest request. process unbinds the
 * request's soft card from its card account, clears the card details' data stores, deletes the
 * card and detaches it from the request, then marks the request FAIL. A request with no card only
 * gets the progress message and the FAIL result. processPostConditions then sends a recovery event
 * carrying the completion status, followed by a completion event marked false.
 */
package com.evvalio.pma.request.uploadrequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.cardholder.CardHolderAccountManager;
import com.evvalio.pma.cardholder.SoftCardUnBindException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.listener.CardRequestRecoveryEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class RecoveringRequestState extends CardRequestState {

    private static final Logger logger =
            Logger.getLogger(RecoveringRequestState.class);
    
    /**
     * Public static final field denoting the name of this stage in the 
     * workflow. 
     */  
    public static final String STATENAME = "RECOVERING";
    
    /**
     * Null after the empty constructor, so process and processPostConditions need an instance
     * built with a request.
     */
    private UploadManifestRequest uploadrequest;

   /**
    * Constructor
    */
    public RecoveringRequestState() {
    }
    //--------------------------------------------------------------------	
    public RecoveringRequestState(
    		String tracemessage,
            DataStore results,
            UploadManifestRequest request) {
        super(tracemessage, results, request.getRequestListener());
        uploadrequest = request;
    }
    //--------------------------------------------------------------------    
    public boolean process(WorkflowContext workflowContext) {        
        logger.trace("Enter process(..)");
		
        try {
			// If softcard exists, 
			// remove softcard association, 
			// remove request detail business data and delete the softcard
			if(uploadrequest.getSoftCard() != null){			
			    SoftCard softCard = uploadrequest.getSoftCard();
			    logger.trace("SoftCard Exists: " +
			            softCard.getCardId());
			    DataStore dataElements =
			        		uploadrequest.getDetails().getCardHolderDetails();
			    
			        	// The card must be unbound from the card account number in the cardholder
			        	// details before the card and its business data are deleted. A finalised
			        	// upload has dropped those details; the card's own account gives the number.
			        	CardHolderAccountManager cham =
			        	    CardHolderAccountManager.getInstance();
			        	// If this throws SoftCardUnBindException, control jumps to the catch
			        	// before anything is deleted, so the card and its data stay in place.
			        	cham.removeSoftCardAssociation(
			        			workflowContext,
			                    softCard,
			                    dataElements == null ? softCard.get_t1Account().getAccountNumber() : (String) dataElements
			                        .getElement("CARDACCOUNTNUMBER")
			                        .getValue());
			    logger.trace("About To Delete SoftCard");
			    removeCardDetailsBusinessData();
				softCard.delete(workflowContext);
				logger.trace("Set Softcard to null ");
				// Detaching the card here means a second run of process takes the no-card branch
				// instead of deleting again.
				uploadrequest.setSoftCard(null);
				// The card is read back only so the trace below can show whether the detach took
				// effect.
				softCard = uploadrequest.getSoftCard();
				
				if(softCard==null){
					logger.trace("Softcard == null");
				}
				else{
					logger.trace("Softcard " + softCard.getCardId());
				}
			}else{
				logger.trace("No Softcard!");
			}
			
				// For example, a result message of Timeout gives the progress message Timeout :
				// Request Recovery Complete, with a trailing space.
				setProgressMessage(uploadrequest.getResultMessage()
			        + " : Request Recovery Complete ");
			        // The result is set to FAIL, with the earlier result message kept as a
			        // prefix.
			        uploadrequest.setResult("FAIL",getProgressMessage());
			        logger.info(getTraceHeader() + getProgressMessage());
            return true;
        } catch (SoftCardUnBindException sue) {
        	
        	// On an unbind failure, the report writer records the error with the request's
        	// CARDHOLDERID field. The progress message is then taken from the request's result
        	// message as it stands, with no recovery suffix and no FAIL result set here.
        	uploadrequest
        		.getReportWriter()
        		.reporterror_REQUEST_CARDHOLDER_UNBIND(
        				uploadrequest,
        				(String) uploadrequest
                				.getField("CARDHOLDERID"));
            setProgressMessage(uploadrequest.getResultMessage());
            logger.error(getTraceHeader() + getProgressMessage());
        }
        // Only the unbind failure reaches this line; other exceptions are not caught and leave
        // process without a return value.
        return false;
    }
    //--------------------------------------------------------------------    
    public boolean processPostConditions(
            WorkflowContext workflowContext,
            boolean completionstatus)
            throws WorkflowException {
        // Inform interested listeners that Recovery has completed.        
        sendRequestEvent(
                new CardRequestRecoveryEvent(
                        uploadrequest,
                        completionstatus),workflowContext);
        // The completion event always carries false, whatever completionstatus was.
        sendRequestEvent(
                new CardRequestCompletionEvent(
                        uploadrequest,
                        false),workflowContext);
        return true;
    }
    //--------------------------------------------------------------------    
    public String[] getRequiredResources() {
        return new String[0];
    }
    //--------------------------------------------------------------------
    private void removeCardDetailsBusinessData() {
        CardDetails details = uploadrequest.getDetails().getCardDetails();
        details.removeDataStores();
    }    
    //--------------------------------------------------------------------
    public String getStateName() { return STATENAME; }
    //--------------------------------------------------------------------    
}
