package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;

public class SoftCardDeletedEvent extends SoftCardEventBase implements
		SoftCardEvent {

	/**
	 * An event to denote that the softcard is being deleted.
	 */
	public SoftCardDeletedEvent(SoftCard sc) {
		// Carries no data beyond the card itself.
		super(sc);
	}

}
