package com.evvalio.pma.cardholder;

/**
 * Thrown when a lock or unlock is refused, or when adding a card without owning the lock.
 */
public class AccountLockException extends Exception {
	//Thrown when an account lock operation fails

	public AccountLockException(String message) {
		super(message);
	}
}
