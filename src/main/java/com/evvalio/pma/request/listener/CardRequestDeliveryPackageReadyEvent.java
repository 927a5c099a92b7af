package com.evvalio.pma.request.listener;

import com.evvalio.pma.card.partactions.CardRequest;

public class CardRequestDeliveryPackageReadyEvent extends CardRequestEvent {

	public CardRequestDeliveryPackageReadyEvent(CardRequest r, boolean s) {
		// Tags a card request event with the delivery-package-ready code, passing request and
		// success through.
		super(r, s, REQUEST_DELIVERY_PACKAGE_READY_EVENT);
	}

}
