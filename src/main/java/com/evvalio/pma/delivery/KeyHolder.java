/*
 * Wraps an SCIKey and, when it is an EncryptedKey, hands out the key taken from it instead.
 */
package com.evvalio.pma.delivery;

import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.standardinfrastructure.security.EncryptedKey;

public class KeyHolder {
	
	public SCIKey key;
	
	public SCIKey getSCIKey()
	{
		if (key instanceof EncryptedKey) {
			EncryptedKey enc_key=(EncryptedKey)key;
			return (SCIKey)enc_key.getSCIKey();
		}
		else
			return key;
	}

}
