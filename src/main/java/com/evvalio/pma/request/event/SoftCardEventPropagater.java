/*
 * Wraps another soft card listener and forwards each event to it unchanged, without filtering or
 * handling events itself.
 */
package com.evvalio.pma.request.event;

import com.evvalio.pma.card.listener.SoftCardEvent;
import com.evvalio.pma.card.listener.SoftCardListener;

public class SoftCardEventPropagater implements SoftCardListener 
{	
	public static final String TRACE_PATTERN="SOFTCARD EVENT PROPAGATOR";

	/**
	 * Supplied once through the constructor; every event goes to this single listener.
	 */
	private SoftCardListener softcardlistener;

	public SoftCardEventPropagater(SoftCardListener listener)
	{
		softcardlistener = listener;
	}

	public void haveSoftCardEvent(SoftCardEvent event)
	{
		// Pass the event on to the wrapped listener.
		softcardlistener.haveSoftCardEvent(event);		
	}
}
