package com.evvalio.pma.request.operations;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequest;
import com.evvalio.pma.request.workflow.RequestStateTransition;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Iterator;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 *
 * 
 * purging of EMVScriptRequest related to a TrackingId.
 * <pre>
 * Example usage:
 * <code>
 * PurgeEMVScriptRequest emvPurge=new PurgeEMVScriptRequest(workflowContext);
 * boolean result = emvPurge.purgeRequest(String,String);
 * </code>
 * </pre>
 *  
 */
public class PurgeEMVScriptRequest
{		
	//Public Constants
	public static final String TRACE_PATTERN = "PURGE EMVSCRIPT REQUEST";
		
	//Fields
	private WorkflowContext workflowContext;
	/**
	 * Acquired lazily by getUnitOfWork and reused for every step, so all deletions commit or are
	 * released together.
	 */
	private UnitOfWork unitofwork;
	
	public PurgeEMVScriptRequest(WorkflowContext context)
	{
		workflowContext=context;
	}
	
	/**
	 * 
	 * 
	 * purging of EMVScriptRequest related to requested TrackingId.
	 * 
	 * @param trid - Requested tracking id
	 * @param destinationScopeName - Scopename in which purging needs to be performed.
	 * @return true if the purge request is successful 
	 * @throws Exception
	 */
	public boolean purgeRequest(String trid,String destinationScopeName) throws Exception
	{
		Request requestTobePurged=null;
		boolean result=false;
		String message="";
		// The tracking id is repeated in every log line so entries for one purge can be matched.
		String progressheader = TRACE_PATTERN+" : "+trid+"  : ";
	
		// Search, type check and processing all share the one unit of work held by this object.
		try{				
			/***********************************************************
			 * 1) Search for a corresponding request with the given id.
			 *    If it is not found, throw an exception back
			 *    Else store it locally
			 ***********************************************************/
			requestTobePurged = Request.locateRequest(getUnitOfWork(),EMVScriptRequest.class,getScope(workflowContext, destinationScopeName),trid);

			if(requestTobePurged == null){
				message = "EMVScript request does not exist for this tracking id.";
				Message.error(progressheader+message);
				throw new Exception(message);
			}
			
			/***********************************************************
			 *   If the selected request is not an EMVScript request. 
			 *   throw an exception back.
			 ***********************************************************/
			if( !(requestTobePurged instanceof EMVScriptRequest)){
				// The search already asks for EMVScriptRequest, so this check only guards against
				// a result of a different type.
				message = "Invalid request type  to purge. (Only EMVScript request permitted).";
				Message.error(progressheader+message);
				throw new Exception(message);				
			}
						
			/***********************************************************
			 *   Process the request
			 ***********************************************************/								
			result=processPurgeRequest(requestTobePurged,trid);
			if(result){
				message="EMVScript Request purged.";
			}else{
				message="Failed to purge the EMVScript request.";
			}
			Message.event(progressheader+message);
			
		}catch(com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException ex){
			if (unitofwork != null) {
				unitofwork.release();
				SessionManagerNonTx.release();
			}
			throw new Exception("Scope not found.");				
		}catch(RequestProcessingException rpex){
			throw new Exception("Request Processing Exception " +rpex.getMessage());
		}catch (Exception ex){
			if (unitofwork != null) {
				unitofwork.release();
				SessionManagerNonTx.release();
			}
			throw ex;
		}		
		return result;
	}


	/**
	 * Steps run in order: history entry, then state transitions, then the request itself, then
	 * commit. A failure at any step releases the unit of work and nothing is committed.
	 */
	private boolean processPurgeRequest(Request requestTobePurged,String trackingId)throws RequestProcessingException
	{
		String progressheader = TRACE_PATTERN+" : PROCESSING : ";	
		SoftCard softCard=null;
		String message = new String();
		boolean result = false;
			
		try{					
	 		EMVScriptRequest request = (EMVScriptRequest)requestTobePurged;
			softCard = request.getSoftCard();
			// Without a card there is no history to clean, so the purge stops before any deletion.
			if(softCard==null){
				message+="Card for this request not found";
				Message.error(progressheader+message);
				throw new Exception(message);
			}

			//###########################################################################
			// Should clobber the CardHistory which reference the tobepurge emvscript 
			// requests
		 	softCard.getCardHistory().removeRequest(requestTobePurged);
			Message.trace("Removing from Card history..");	
			//###########################################################################
			// Should clobber the emvscript request state transitions
 			removeRequestStateTransitions(softCard,workflowContext,trackingId);
 			Message.trace("Removing state transitions..");	

			//###########################################################################
			// Should clobber the emvscript request 
			removeEMVScriptRequest(requestTobePurged);
			Message.trace("Removing request..");	

			// Return true if everything is fine.
			result=true;
			
			// Commit the changes.
			unitofwork.commit();
			SessionManagerNonTx.release();
			Message.trace ("Completed");
			Message.event(progressheader+message);
		}catch(Exception e){
			if (unitofwork != null) {
				unitofwork.release();
				SessionManagerNonTx.release();
			}
			Message.error(progressheader+message);
			throw new RequestProcessingException(message);
		}
		return result;
	}


/*************************************************	
* This method removes all the request state transition objects associated with 
* the emvscript request. 
**************************************************/
	private void removeRequestStateTransitions(SoftCard softcard,
													WorkflowContext workflowContext,
													String trackingId) throws Exception
	{
		Request request = null;
		Iterator requests = null;
		EMVScriptRequest req = null;
		RequestStateTransition requestStateTransition = null;
		Iterator requestStateTransitionnItr = null;
		
		requests = softcard.getCardHistory().getRequests();
		// Only the first EMVScript request with a matching tracking id has its transitions
		// deleted; the loop stops after it.
		while(requests.hasNext()){
			request = (Request)requests.next();
			if(request instanceof EMVScriptRequest){
				req = (EMVScriptRequest)request;
				if(request.getTrackingId().equals(trackingId)){	
				 	requestStateTransitionnItr = req.getRequestStateTransitions(); 					      
				 	while(requestStateTransitionnItr.hasNext()){				 	
						requestStateTransition= (RequestStateTransition)requestStateTransitionnItr.next();	
				 		getUnitOfWork().deleteObject(requestStateTransition);				 		
					}						 					
					break;
				}
			}
		}
	}
	
/*************************************************
* This method removes the requested trackingId related EMVScript 
* from Request table.
**************************************************/
	private void removeEMVScriptRequest(Request request) throws Exception
	{
		try{
			if (request instanceof EMVScriptRequest){
				getUnitOfWork().deleteObject((EMVScriptRequest)request);
			}
		}catch (Exception e){
			throw e;
		}
	}

	
/*************************************************	
* This method gets multiissuer scope from its scopename
**************************************************/	
	private Scope getScope(WorkflowContext workflowContext, String scopeName) throws com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException
	{
		Scope scope = null;
		try{			
			scope =  Scope.locate(getUnitOfWork(), scopeName);
		}catch(com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException ex){
			throw ex;			
		}catch(Exception e){
			throw new com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException("unable to find scope");
		}
		return scope;		
	}

/*************************************************	
* This method gets the unitofwork, acquiring it 
* on first use
**************************************************/
	private UnitOfWork getUnitOfWork() throws Exception 
	{
		try {
			if(unitofwork == null) {
				unitofwork = SessionManagerNonTx.getUnitOfWork();
			}
		}catch(Exception ex) {
			Message.error("Exception in getting unit of work " + ex.getMessage());
			throw ex;
		}
		return unitofwork;
	}	
}
