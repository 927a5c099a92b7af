package com.evvalio.pma.request.listener;

import com.evvalio.pma.card.partactions.CardRequest;

public class CardRequestCardDeliveryEvent extends CardRequestEvent {

	public CardRequestCardDeliveryEvent(CardRequest r, boolean s) {
		// Tags a card request event with the card-delivery code, passing request and success
		// through.
		super(r, s, REQUEST_CARD_DELIVERY_EVENT);
	}

}
