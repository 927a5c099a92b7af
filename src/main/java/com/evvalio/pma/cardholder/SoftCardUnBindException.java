/*
 * Checked exception raised when unbinding a soft card from its account fails.
 */
package com.evvalio.pma.cardholder;

public class SoftCardUnBindException extends Exception
{
    public SoftCardUnBindException(String message)
    {
	super(message);
    }
}
