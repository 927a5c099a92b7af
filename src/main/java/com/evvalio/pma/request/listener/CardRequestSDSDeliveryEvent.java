package com.evvalio.pma.request.listener;

import com.evvalio.pma.card.partactions.CardRequest;

public class CardRequestSDSDeliveryEvent extends CardRequestEvent{

	public CardRequestSDSDeliveryEvent(CardRequest r, boolean s) {
		// Tags a card request event with the SDS-delivery code, passing request and success
		// through.
		super(r, s, REQUEST_SDS_DELIVERY_EVENT);
	}

}
