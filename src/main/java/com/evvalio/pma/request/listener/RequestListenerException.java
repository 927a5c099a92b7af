/*
 * Checked exception raised from a request listener's event handler, with or without a message.
 */
package com.evvalio.pma.request.listener;

public class RequestListenerException extends Exception
{
	public RequestListenerException()
	{
		super();
	}

	public RequestListenerException(String s)
	{
		super(s);
	}
}
