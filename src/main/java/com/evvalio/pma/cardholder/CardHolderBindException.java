/*
 * Checked exception for bind failures; the no-argument constructor supplies a default message.
 */
package com.evvalio.pma.cardholder;

public class CardHolderBindException extends Exception {
	public CardHolderBindException() {
		this("Error binding SoftCard to CardHolder");
	}
	
	public CardHolderBindException(String message) {
		super(message);
	}
}
