/*
 * Checked exception whose message is built from the duplicated account number.
 */
package com.evvalio.pma.cardholder;

public class DuplicateAccountException extends Exception {
	public DuplicateAccountException(String accountNo) {
		super("Duplicate Account found with account no " + accountNo);
	}
}
