package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;

public class SoftCardDataGatheredEvent extends SoftCardEventBase implements
		SoftCardEvent {
	
	/**
	 * Public and mutable, so listeners read it directly, and any holder of the event can change it
	 * after construction.
	 */
	public boolean success;

	/**
	 * An event to denote that we managed to gather the data that we were supposed to have from the card.
	 * @param gathered true if successful, false if not.
	 */
	public SoftCardDataGatheredEvent(SoftCard sc, boolean gathered) {
		// The card is stored once by the base class and is not checked for null.
		super(sc);
		this.success = gathered;
	}

}
