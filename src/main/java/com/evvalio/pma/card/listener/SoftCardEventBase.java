/*
 * Keeps the soft card passed at construction and returns it from getSoftCard, so subclasses share
 * that accessor.
 */
package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;

public class SoftCardEventBase implements SoftCardEvent {
	
	private SoftCard softCard;

	public SoftCardEventBase(SoftCard sc) {
		this.softCard = sc;
	}
	
	@Override
	public SoftCard getSoftCard() {
		return softCard;
	}

}
