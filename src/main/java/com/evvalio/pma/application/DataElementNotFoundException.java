/*
 * Checked exception that carries only a message.
 */
package com.evvalio.pma.application;

public class DataElementNotFoundException extends Exception
{
	public DataElementNotFoundException( String s )
		{
			super(s);
		}
}
