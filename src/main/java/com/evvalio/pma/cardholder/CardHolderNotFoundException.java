/*
 * Checked exception for card-holder lookup failures, with a default message when none is given.
 */
package com.evvalio.pma.cardholder;

public class CardHolderNotFoundException extends Exception {
	public CardHolderNotFoundException() {
		this("Unknown problem finding card holder");
	}
	
	public CardHolderNotFoundException(String message) {
		super(message);
	}
}
