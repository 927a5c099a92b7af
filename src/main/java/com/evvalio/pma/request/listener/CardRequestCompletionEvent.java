package com.evvalio.pma.request.listener;

import com.evvalio.pma.card.partactions.CardRequest;

public class CardRequestCompletionEvent extends CardRequestEvent {

	public CardRequestCompletionEvent(CardRequest r, boolean s) {
		// Tags a card request event with the completion code, passing request and success through.
		super(r, s, REQUEST_COMPLETION_EVENT);
	}

}
