/*
 * Checked exception for a card holder that already exists, with a default message.
 */
package com.evvalio.pma.cardholder;

public class DuplicateCardHolderException extends Exception {
	public DuplicateCardHolderException() {
		this("A CardHolder with this identity already exists");
	}
	
	public DuplicateCardHolderException(String message) {
		super(message);
	}
}
