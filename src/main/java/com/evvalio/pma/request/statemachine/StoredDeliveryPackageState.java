/*
 * Marks a card request as waiting for delivery to the card. process always records SUCCESS with a
 * message naming the request's tracking id and returns true, processPostConditions always returns
 * true, and the state needs no resources.
 */
package com.evvalio.pma.request.statemachine;

import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class StoredDeliveryPackageState extends CardRequestState 
{
private static final Logger logger = Logger.getLogger(StoredDeliveryPackageState.class);

public static final String STATENAME = "STORED_DELIVERY_PACKAGE";	

	private CardRequest cardrequest = null;
	
	public StoredDeliveryPackageState(){}
	
	public StoredDeliveryPackageState(	String tracemessage,
										DataStore results,
									CardRequestListener listener,
									CardRequest cr)
	{
		super(tracemessage,results,listener);	
		cardrequest = cr;
	}
	
	public boolean process(WorkflowContext workflowContext)
	{	
		logger.trace("Enter process(..)");
		
		// The tracking id is read from the request's details, so the request must have been given
		// to the constructor before process runs.
		setProgressMessage("Awaiting Delivery to Card for request: " + cardrequest.getCardRequestDetails().getTrackingId());
	    setResult("SUCCESS",getProgressMessage());
	    logger.info(getTraceHeader()+getProgressMessage());
	    
		return true;
	}
	
	public boolean processPostConditions(WorkflowContext workflowContext,boolean completionstatus) throws WorkflowException
	{	
	    return true;
	}
	
	public String[] getRequiredResources()
	{	
		return new String[0];
	}
	
	public String getStateName(){return STATENAME;}
}
