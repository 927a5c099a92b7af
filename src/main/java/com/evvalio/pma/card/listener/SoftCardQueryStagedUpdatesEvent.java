package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.idl.softcard.StagedDeliveryListHolder;

public class SoftCardQueryStagedUpdatesEvent extends SoftCardEventBase
		implements SoftCardEvent {

	/**
	 * Listeners put the staged updates into this holder, and urlPrefix is passed along for
	 * building their locations.
	 */
	public StagedDeliveryListHolder stagedDelivery;
	/**
	 * This storage is expected to accept the result of a SoftCard requesting its list of staged
	 * updates. The listener is expected to pick up on this event and add the staged updates to the
	 * event for transmission to the requester.
	 * 
	 * @param sc the softcard
	 * @param urlPrefix the URL prefix
	 */
	public SoftCardQueryStagedUpdatesEvent(SoftCard sc, StagedDeliveryListHolder staged, String urlPrefix) {
		super(sc);
		this.stagedDelivery = staged;
		this.urlPrefix = urlPrefix;
	}

	public String urlPrefix;
}
