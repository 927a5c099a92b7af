package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.InstalledPart;
import com.evvalio.pma.card.SoftCard;

public class SoftCardQueryInstalledPartEvent extends SoftCardEventBase
		implements SoftCardEvent {
	
	/**
	 * Public so a listener can supply the installed part it holds, and queryName tells which part
	 * is being asked about.
	 */
	public InstalledPart installedPart;

    public String queryName;

	/**
	 * This event is fired when the SoftCard is asked to tell us what information it holds about the installed part
	 * revision. This gives the listener the chance to supply the revision that it has installed to the requester.
	 * 
	 * @param sc the softcard
	 * @param part the installed part
	 */
	public SoftCardQueryInstalledPartEvent(SoftCard sc, String query, InstalledPart part) {
		super(sc);
		this.installedPart = part;
        this.queryName = query;
	}
}
