/*
 * Checked exception carrying a caller-supplied message about an invalid email.
 */
package com.evvalio.pma.cardholder;

public class InvalidEmailException extends Exception {

	public InvalidEmailException(String message) {
		super(message);
	}
}
