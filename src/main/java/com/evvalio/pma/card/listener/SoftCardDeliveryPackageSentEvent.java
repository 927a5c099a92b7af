package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;

import java.sql.Date;

public class SoftCardDeliveryPackageSentEvent extends SoftCardEventBase
		implements SoftCardEvent {
	
	/**
	 * This is java.sql.Date, so listeners get a date-only value rather than a java.util.Date with
	 * time.
	 */
	private Date expirationdate;

	/**
	 * An event to denote that a delivery package has been sent, carrying its expiration date.
	 */
	public SoftCardDeliveryPackageSentEvent(SoftCard sc, Date expdate) {
		super(sc);
		this.expirationdate = expdate;
	}
	
	public Date getExpirationDate() {
		return this.expirationdate;
	}

}
