package com.evvalio.pma.request.listener;

import com.evvalio.pma.card.partactions.CardRequest;

public class CardRequestValidationEvent extends CardRequestEvent 
{

	public CardRequestValidationEvent(CardRequest r, boolean s) 
        {
		// Tags a card request event with the validation code, passing request and success through.
		super(r, s, REQUEST_VALID_EVENT);
	}

}
