package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;

/**
 * Every event passed to a SoftCardListener implements this, so a listener can always ask for the
 * card.
 */
public interface SoftCardEvent {
	
	/**
	 * This will return which soft card this event applies to.
	 * @return the SoftCard of interest
	 */
	public SoftCard getSoftCard();

}
