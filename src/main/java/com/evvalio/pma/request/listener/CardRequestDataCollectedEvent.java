package com.evvalio.pma.request.listener;

import com.evvalio.pma.card.partactions.CardRequest;

public class CardRequestDataCollectedEvent extends CardRequestEvent {

	public CardRequestDataCollectedEvent(CardRequest r, boolean s) {
		// Tags a card request event with the data-collected code, passing request and success
		// through.
		super(r, s, REQUEST_DATA_COLLECTED_EVENT);
	}

}
