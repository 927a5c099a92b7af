package com.evvalio.pma.request.updaterequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.request.adaptor.RequestReportAdaptor;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.ProductDetails;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

/**
 * An adaptor class that allows the card request report writer to access 
 * specific fields for this request type, without needing to know how they 
 * are actually implemented in the concrete request implementation.
 * 
 * This is a request report adaptor specifically for update card requests
 * 
 */
public class UpdateCardRequestReportAdaptor implements RequestReportAdaptor
{
	//The 'real' implementation of the card request
	private UpdateCardRequest actualRequest;
	
	
	//The only constructor to initialise the adaptor with the 'real' implementation of a request
	public UpdateCardRequestReportAdaptor(UpdateCardRequest actualRequest)
	{
		this.actualRequest = actualRequest;
	}
	
	
	//Methods from the common interface.  Generally the cases that return null are optional parts
	//of the request that this type of request doesn't have
	
	
	//Optional - return the soft card held by the request
	public SoftCard getSoftCard()
	{
		return this.actualRequest.getSoftCard();
	}
	
	public String getTrackingReferenceNumber()
	{
		// Reports use the request's tracking id as the tracking reference number, so the two
		// always match.
		return this.actualRequest.getTrackingId();
	}
	
	//Optional - fulfilment data store, not normally associated with a request
	public DataStore getFulfilmentData()
	{
		return null;
	}
	
	public ProductDetails getProductDetails()
	{
		// Product, business and card details come from the request's details object, so that
		// object must be set before a report is written.
		return this.actualRequest.getDetails().getProductDetails();
	}
	
	public CardRequestDetails getCardRequestDetails()
	{
		// Card request details are taken from the request itself rather than from its details
		// object.
		return this.actualRequest.getCardRequestDetails();
	}

	
	public DataStore getBusinessData()
	{
		return this.actualRequest.getDetails().getBusinessData();
	}
	
	//Optional - the card personalisation data, not normally associated with a request
	public DataStore getCardPersonalisationData()
	{
		return null;
	}
	
	public CardDetails getCardDetails()
	{
		return this.actualRequest.getDetails().getCardDetails();
	}
	
	public String getRequestTypeId()
	{
		return this.actualRequest.getRequestTypeId();
	}
}
