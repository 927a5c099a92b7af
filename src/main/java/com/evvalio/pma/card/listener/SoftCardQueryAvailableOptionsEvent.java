package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.idl.softcard.AvailableOptionsHolder;

public class SoftCardQueryAvailableOptionsEvent extends SoftCardEventBase
		implements SoftCardEvent {

	/**
	 * Public so a listener can add to or replace the holder, and the requester reads the result
	 * back from this field.
	 */
	public AvailableOptionsHolder availableOptions;

	/**
	 * This event will be fired when a request comes from the SoftCard for its available options. This gives the
	 * listener the chance to add the information to the response.
	 * 
	 * @param sc the softcard
	 * @param options the available options.
	 */
	public SoftCardQueryAvailableOptionsEvent(SoftCard sc, AvailableOptionsHolder options) {
		super(sc);
		this.availableOptions = options;
	}

}
