/*
 * Read-only view of a card request for reporting. It exposes the request's soft card, tracking
 * reference and request type id. It also exposes the request's product, card, card request,
 * fulfilment, business and personalisation data.
 */
package com.evvalio.pma.request.adaptor;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.ProductDetails;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

public interface RequestReportAdaptor 
{
	public SoftCard getSoftCard();
	
	public String getTrackingReferenceNumber();
	
	public DataStore getFulfilmentData();
	
	public ProductDetails getProductDetails();
	
	public CardRequestDetails getCardRequestDetails();
	
	public DataStore getBusinessData();

	public DataStore getCardPersonalisationData();
	
	public CardDetails getCardDetails();
	
	public String getRequestTypeId();
}
