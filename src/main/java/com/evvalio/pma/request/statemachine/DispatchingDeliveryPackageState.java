/*
 * Submits a card request's delivery package to the default delivery service from the service
 * registry. Before submitting, it copies the time to install onto the package, taken from the
 * staged delivery of the manifest product whose request tracking id matches the package id. The
 * constructor supplies the soft card, request, package and destination id, and setDeliveryPackage
 * can swap the package before process runs. On success the result is SUCCESS, and
 * processPostConditions then sends an SDS delivery event carrying the completion status.
 */
package com.evvalio.pma.request.statemachine;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.manifestproduct.ManifestProduct;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.stageddelivery.StagedDelivery;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.delivery.DeliveryServiceException;
import com.evvalio.pma.delivery.SDSDeliveryServiceRegistry;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.listener.CardRequestSDSDeliveryEvent;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class DispatchingDeliveryPackageState extends CardRequestState 
{
	private static Logger logger = Logger.getLogger(DispatchingDeliveryPackageState.class.getName());	
	
	public static final String STATENAME = "DISPATCHING_DELIVERY_PACKAGE";	
	
	private SoftCard softcard = null;
	private CardRequest cardrequest = null;
	private DeliveryPackageHolder deliverypackage = null;
	private String destinationid = null;
	
	public DispatchingDeliveryPackageState(){}
	
	public DispatchingDeliveryPackageState(	String tracemessage,
											DataStore results,
											CardRequestListener listener,
											SoftCard sc,
											CardRequest cr,
											DeliveryPackageHolder dp,
											String destid)
	{
		super(tracemessage,results,listener);	
		cardrequest = cr;
		softcard = sc;	
		deliverypackage = dp;
		destinationid = destid;
	}
	
	/**
	 * Only returns true: every path that reaches the return has set result to true, and any
	 * failure leaves by an exception instead.
	 */
	public boolean process(WorkflowContext workflowContext)
	{	
		logger.trace("Enter process(..)");	
		
		boolean 				result = false;
	
	    try 
	    {
	    	ManifestProduct manifestProduct = softcard.getManifestProductViaRequestTrackingId(deliverypackage.getPackageId());
	        StagedDelivery staged = manifestProduct.getStagedDelivery();
	        // Copied onto the package before the submit call so the value goes along with the
	        // submitted package.
	        deliverypackage.setTimetoInstall(staged.getTimeToInstall());	    	
		 	
		 	SDSDeliveryServiceRegistry.getInstance().getDefaultDeliveryService().submitDeliveryPackage(workflowContext,cardrequest,deliverypackage);
		 	
		    setProgressMessage("Delivery To SDS Complete: "+destinationid);
		    setResult("SUCCESS",getProgressMessage());				
			logger.info(getTraceHeader()+getProgressMessage());	
			result = true;					
	    } 
	    catch (DeliveryServiceException dse) 
	    {
		 	logger.error(getTraceHeader() + "Delivery Service Failure Detected  : " + dse.getMessage());	
		 	// Only the message is kept; the delivery exception becomes a RuntimeException, which
		 	// leaves the method after the finally block runs.
		 	throw new RuntimeException(dse.getMessage()); 
	    }
	    finally
	    {   
	    	// Any throw before result is set, including from the manifest product and staged
	    	// delivery lookups, leaves result false, so the soft card's scratch pad is dropped on
	    	// every failure.
	    	if (result == false) softcard.dropScratchPad();
	    }
	    
		return result;
	}
	
	public boolean processPostConditions(WorkflowContext workflowContext,boolean completionstatus) throws WorkflowException
	{	
		// Returns true whether or not completionstatus reports success; the status only travels
		// inside the event.
		sendRequestEvent(new CardRequestSDSDeliveryEvent( cardrequest, completionstatus ), workflowContext);		
		return true;
	}
	
	public String[] getRequiredResources()
	{	
		return new String[0];
	}	
	
	public String getStateName(){return STATENAME;}	
	
	public void setDeliveryPackage(DeliveryPackageHolder dp){deliverypackage = dp;}	
}
