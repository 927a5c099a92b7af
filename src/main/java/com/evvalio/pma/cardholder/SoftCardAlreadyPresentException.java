/*
 * Checked exception carrying a caller-supplied message for an already present soft card.
 */
package com.evvalio.pma.cardholder;

public class SoftCardAlreadyPresentException extends Exception {
	public SoftCardAlreadyPresentException(String message) {
		super(message);
	}
}
