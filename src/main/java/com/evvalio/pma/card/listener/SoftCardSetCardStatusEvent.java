package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;

public class SoftCardSetCardStatusEvent extends SoftCardEventBase implements
		SoftCardEvent {
	
	/**
	 * A plain int, so no range is enforced here, and a listener can change the status before it is
	 * applied.
	 */
	public int cardStatus;

	/**
	 * This event is fired when the status of the card is to be changed.
	 * 
	 * @param sc the card that is being changed
	 * @param cardStatus the new status of the card.
	 */
	public SoftCardSetCardStatusEvent(SoftCard sc, int cardStatus) {
		super(sc);
		this.cardStatus = cardStatus;
	}

}
