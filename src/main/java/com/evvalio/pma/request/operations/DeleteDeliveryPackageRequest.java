/*
 * Records and carries out the removal of one delivery package from a soft card. create checks that
 * the tracking id is unused, builds the request with a description and creation time, and
 * registers it with the context's unit of work. process then finds the card request that owns the
 * package and refuses forced packages. It deletes the package and adds this request to the card's
 * history. Each outcome rewrites the description, so it holds the latest result message.
 */
package com.evvalio.pma.request.operations;

import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.card.exceptions.DeliveryPackageAlreadyDeliveredException;
import com.evvalio.pma.card.exceptions.DeliveryPackageForcedException;
import com.evvalio.pma.card.exceptions.DeliveryPackageNotFoundException;
import com.evvalio.pma.card.exceptions.DeliveryPackageNotLastAddedException;
import com.evvalio.pma.card.exceptions.ProductNotFoundException;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.NonUniqueTrackingNumberException;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.data.RequestDescription;
import com.evvalio.sds.idl.destination.CCancelPackageException;
import com.evvalio.standardinfrastructure.systemlogging.Message;

public class DeleteDeliveryPackageRequest extends Request 
{
	public static final String TRACE_PATTERN = "DELETE DELIVERY PACKAGE REQUEST";
	/**
	 * Null when built through the no-argument constructor; the other constructor fills it.
	 */
	private RequestDescription requestdescription;

	public DeleteDeliveryPackageRequest()
	{
	}
	
	public DeleteDeliveryPackageRequest(WorkflowContext context, String trid, String desc, long d)
	{
		super(context, trid);
		requestdescription=new RequestDescription(desc,d);
	}
	
	/**
	 * Tracking ids must be unique across reportable requests, so a duplicate throws
	 * NonUniqueTrackingNumberException before any object is built.
	 */
	public static DeleteDeliveryPackageRequest create(WorkflowContext workflowContext, String trid) 
		throws RequestCreationException, NonUniqueTrackingNumberException
	{
		DeleteDeliveryPackageRequest result = null;
		String progressheader = TRACE_PATTERN+" : "+trid+" : CREATING : ";
		String message=null;
		
		/*
		 * FIND IF REQUEST ALREADY EXISTS, CANNOT CREATE IF SO
		 */		
		if(Request.locateReportable(workflowContext,trid)!=null)
		{
			message="Tracking number "+trid+" already used";
			Message.error(progressheader+message);
			throw new NonUniqueTrackingNumberException(message);
		}
		
		message="Created";
		Message.event(progressheader+message);

		// The description starts as TRACE_PATTERN, and the time is taken in milliseconds at
		// creation.
		result=new DeleteDeliveryPackageRequest(workflowContext,trid,TRACE_PATTERN,System.currentTimeMillis());
		// registerObject returns the working copy tracked by the unit of work, and that copy is
		// what callers get, so their later changes are persisted when the unit commits.
		result=(DeleteDeliveryPackageRequest)workflowContext.getUnitOfWork().registerObject(result);
		return result;
	}
	
	/**
	 * Double dispatch: calling the reporter's delete-package method lets it handle this request
	 * type specifically.
	 */
	public void report(RequestReporter reporter)
	{
		Message.trace(TRACE_PATTERN+" : "+getTrackingId()+" : Dispatching to Reporter");
		reporter.reportDeleteDeliveryPackageRequest(this);
	}
	
	public RequestDescription getRequestDescription(){
		return requestdescription;
	}
	
	/**
	 * trnToDelete is the tracking id of the card request that owns the package, not this request's
	 * own id.
	 */
	public void process(WorkflowContext workflowContext,String trnToDelete) throws 
		DeliveryPackageNotFoundException,DeliveryPackageNotLastAddedException,
		DeliveryPackageAlreadyDeliveredException,ProductNotFoundException,
		CCancelPackageException,DeliveryPackageForcedException
	{
		String progressheader = TRACE_PATTERN+" : "+getTrackingId()+" : PROCESSING : ";

		/*
		 * FIND CARD REQUEST 
		 */		
		CardRequest request=Request.locateCardRequest(workflowContext,trnToDelete);
		if(request==null){
			String message="Delivery Package with Tracking Number '"+trnToDelete+"' not found";
			requestdescription.setDescription(message);
			Message.error(progressheader+requestdescription.getDescription());
			throw new DeliveryPackageNotFoundException(message);
		}
		CardRequest cardreq=(CardRequest)request;
		
		// A forced package is refused before anything is changed, so neither the package nor the
		// card history is touched.
		if(cardreq.getCardRequestDetails().getForced()){
			String message="Delivery Package with Tracking Number '" + trnToDelete + "' is Forced" ;
			requestdescription.setDescription(message);
			Message.error(progressheader+requestdescription.getDescription());
			throw new DeliveryPackageForcedException(message);			
		}
			
		// Deletion comes before the history entry, so a failure there leaves the history
		// unchanged. Checked exceptions from deleteDeliveryPackage propagate and leave the
		// description as it was. Runtime ones are logged, recorded in the description and
		// rethrown.
		try{
			// Delete the package.
			cardreq.getSoftCard().deleteDeliveryPackage(workflowContext, trnToDelete);
			// Add this request to the card history.
			cardreq.getSoftCard().getCardHistory().addRequest(this);
			String message="Delivery Package with Tracking Number '"+trnToDelete+"' Deleted";
			requestdescription.setDescription(message);
			Message.event(progressheader+requestdescription.getDescription());
		}catch(RuntimeException ex){
			requestdescription.setDescription("Runtime exception calling deleteDelivery package");
			Message.error("Runtime exception calling deleteDelivery package",ex);
			throw ex;
		}
				
	}	
}
