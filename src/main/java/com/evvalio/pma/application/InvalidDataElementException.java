/*
 * Checked exception that carries only a message.
 */
package com.evvalio.pma.application;

public class InvalidDataElementException extends Exception
{
	public InvalidDataElementException( String s )
	{
		super(s);
	}
}
