/*
 * Records a query for one installed part on a card as a persisted request. create rejects a
 * tracking id already in use with RequestCreationException and otherwise returns the copy
 * registered with the unit of work. process then adds the request to the card's history, asks the
 * card to fill in an InstalledPart, and writes any failure into the request description.
 */
package com.evvalio.pma.request.operations;

import com.evvalio.pma.card.InstalledPart;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.data.RequestDescription;
import com.evvalio.standardinfrastructure.systemlogging.Message;

public class QueryInstalledPartRequest extends Request {

	public static final String TRACE_PATTERN = "QUERY INSTALLED PART REQUEST";
	
	private RequestDescription requestdescription;
	
	public QueryInstalledPartRequest(){
		
	}
	
	/**
	 * The description starts as desc with timestamp d; create passes TRACE_PATTERN and the current
	 * time.
	 */
	public QueryInstalledPartRequest(WorkflowContext context,String trid,String desc,long d){
		super(context,trid);
		requestdescription = new RequestDescription(desc,d);
	}

	public static QueryInstalledPartRequest create(WorkflowContext workflowContext,String trid)throws RequestCreationException {
		String progressheader = TRACE_PATTERN + " : "
		  + trid
		  + " : CREATING : ";
		
		try{
			 /* Check for duplicate tracking number */
			Request currentRequest = (Request) Request.locateReportable(workflowContext,trid);
			
			if(currentRequest != null){
				String message = "Tracking number already used";
				Message.error(progressheader + message);
				throw new RequestCreationException(message);
			}
			
			// The Created event is logged before the object is built and registered.
			String message = "Created";
		    Message.event(progressheader + message);
			
			QueryInstalledPartRequest result = new QueryInstalledPartRequest(workflowContext,trid,TRACE_PATTERN,System.currentTimeMillis());
			result = (QueryInstalledPartRequest) workflowContext.getUnitOfWork().registerObject(result); // We must set this object to be the one returned here or else the persistence session does not know we've made the object persistent.
		    
		    return result;
			
		}catch(RequestCreationException rce){
			
			throw rce;
		}
		
	}
	public void report(RequestReporter reporter){
		
		Message.trace(TRACE_PATTERN + " : " + getTrackingId() + " : Dispatching to Reporter");
		reporter.reportQueryInstalledPartRequest(this);
	}
	
	public RequestDescription getRequestDescription(){
		return requestdescription;
	}
	
	/**
	 * Returns null when the card id is unknown or matches a duplicate card. It still returns the
	 * InstalledPart when the part is missing, so callers must check getFound. The request enters
	 * the card's history before the query, so a part that is not found is still recorded on the
	 * card.
	 */
	public InstalledPart process(WorkflowContext workflowContext,String cardid,String partid,String partname){
		
		String progressheader = TRACE_PATTERN + " : "
		  + getTrackingId()
		  + " : PROCESSING : ";
		
		InstalledPart result = new InstalledPart();
		try {       
		        // Get your softcard
		        SoftCard softcard = SoftCard.locateByCardId(workflowContext,cardid);
		        if (softcard == null) {
		        	String message = "Card Id '" + cardid + "' not found";
		            requestdescription.setDescription(message);
		    	    Message.error(progressheader + requestdescription.getDescription());
		    	    return null;
		        }
			    
		        // Update the Request history (Add this request to the card)
		        softcard.getCardHistory().addRequest(this);
		        
		        // Query the Installed part
		        softcard.queryInstalledPart(partid,partname,result);
		        
		        if(!result.getFound()){
		        	String message = "Installed Part not found for partid ' " + partid + "' and partname ' " + partname + "'";
		            requestdescription.setDescription(message);
		    	    Message.error(progressheader + requestdescription.getDescription());
		        }
		        
		        
		}   catch (DuplicateCardException dce) {
		    String message = "Duplicate Card with Id '" + cardid + "' found";
		    requestdescription.setDescription(message);
		    Message.error(progressheader + requestdescription.getDescription());
		    return null;
		}
		return result;
	}
	
}
