/*
 * Checked exception carrying a caller-supplied message for an already present primary account.
 */
package com.evvalio.pma.cardholder;

public class PrimaryAccountAlreadyPresentException extends Exception {
	public PrimaryAccountAlreadyPresentException(String message) {
		super(message);
	}
}
