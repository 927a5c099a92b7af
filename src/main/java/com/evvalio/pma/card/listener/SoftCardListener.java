package com.evvalio.pma.card.listener;

/**
 * A single callback receives every event type, so implementations tell them apart by the event's
 * runtime class.
 */
public interface SoftCardListener {
	
	/**
	 * Called when a SoftCard event occurs, giving the listener the chance to insert its own
	 * processing.
	 */
	public void haveSoftCardEvent(SoftCardEvent event);

}
