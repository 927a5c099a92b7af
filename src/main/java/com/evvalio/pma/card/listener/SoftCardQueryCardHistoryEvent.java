package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.RequestReporter;

public class SoftCardQueryCardHistoryEvent extends SoftCardEventBase implements
		SoftCardEvent {

	/**
	 * Public so listeners can use or swap the reporter that collects the card's history.
	 */
	public RequestReporter historyReporter;
	
	/**
	 * This event is fired when someone wants to query the card's activity (history).
	 * 
	 * @param sc the softcard
	 * @param reporter the reporter for the card history
	 */
	public SoftCardQueryCardHistoryEvent(SoftCard sc, RequestReporter reporter) {
		super(sc);
		this.historyReporter = reporter;
	}

}
