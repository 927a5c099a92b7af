package com.evvalio.pma.request.listener;

import com.evvalio.pma.card.partactions.CardRequest;

public class CardRequestRecoveryEvent extends CardRequestEvent
{
	public CardRequestRecoveryEvent(CardRequest r, boolean s)
        {
                // Tags a card request event with the recovery code, passing request and success
                // through.
                super(r, s, REQUEST_RECOVERY_EVENT);
        }
}
