package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.idl.softcard.CardManifestHolder;

public class SoftCardQueryCardManifestEvent extends SoftCardEventBase
		implements SoftCardEvent {

	/**
	 * Listeners fill or replace this holder, and the query response is built from it afterwards.
	 */
	public CardManifestHolder cardManifest;

	/**
	 * This event is fired when a request is received for the current manifest of the
	 * softcard, to allow the current manifest to be attached to the query response.
	 * @param sc the softcard
	 */
	public SoftCardQueryCardManifestEvent(SoftCard sc, CardManifestHolder manifest) {
		super(sc);
		cardManifest = manifest;
	}

}
