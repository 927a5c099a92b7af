/*
 * A workflow state named FINALISING for an upload manifest request, and it always reports success.
 * process sets a progress message, logs it and runs the post-conditions with a true status. The
 * post-conditions drop the request's cardholder details only while the request's state is 20,
 * which is the validate code in CardRequestStateTable.
 */
package com.evvalio.pma.request.uploadrequest;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.apache.log4j.Logger;

public class FinalisingRequestState extends CardRequestState {

    private static final Logger logger =
            Logger.getLogger(FinalisingRequestState.class);
            
    public static final String STATENAME = "FINALISING";
    /**
     * Public, and set only by the constructor; the post-conditions read the request's state and
     * details through it.
     */
    public UploadManifestRequest uploadrequest;

    //--------------------------------------------------------------------
    public FinalisingRequestState(
            String tracemessage,
            DataStore results,
            UploadManifestRequest request) {
        super(tracemessage, results, request.getRequestListener());
        uploadrequest = request;
    }
    //--------------------------------------------------------------------   
    public boolean process(WorkflowContext workflowContext) {
		logger.trace("Enter process(..) ");
		setProgressMessage("Finalising Complete");
        logger.info(getTraceHeader() + getProgressMessage());
        processPostConditions(workflowContext,true);
        return true;
	}
    //--------------------------------------------------------------------
    public boolean processPostConditions(
            WorkflowContext workflowContext,boolean completionstatus) {
        // On successful completion in the validate state (20),
        // remove the cardholder details.
        if(completionstatus && 
            uploadrequest.getState() == 20){
            uploadrequest.getDetails().removeCardHolderDetails(
                    workflowContext.getUnitOfWork());
        }        
        // Returns true whether or not the details were removed, so callers cannot tell the two
        // cases apart.
        return true;
    }    
	//--------------------------------------------------------------------	
    public String[] getRequiredResources() {
        String[] raw_results = {};
        return raw_results;
    }
    //--------------------------------------------------------------------
    public String getStateName() { return STATENAME; }
}
