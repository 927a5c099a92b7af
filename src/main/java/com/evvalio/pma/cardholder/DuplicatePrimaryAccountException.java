/*
 * Checked exception whose message names the duplicated primary account number.
 */
package com.evvalio.pma.cardholder;

public class DuplicatePrimaryAccountException extends Exception {
	public DuplicatePrimaryAccountException(String accountNo) {
		super("Duplicate primary account found with account no " + accountNo);
	}
}
