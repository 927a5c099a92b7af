// Replacement for the outside type com.evvalio.standardinfrastructure.security.EncryptedKey,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

/**
 * A key stored encrypted under a key-encryption key: its name and its encrypted value (hex).
 * getSCIKey() gives the key value that is handed to the SDS, which decrypts it.
 *
 * Persistent fields (an aggregate in the table of its owner, e.g. KeySecurityData): name
 * (String), encryptedValue (String, hex), encryptingKeyName (String, name of the key it is
 * encrypted under).
 */
public class EncryptedKey implements SCIKey {

    private static final long serialVersionUID = 1L;

    private String name;
    private String encryptedValue;
    private String encryptingKeyName;

    /**
     * No-args constructor for EclipseLink.
     */
    public EncryptedKey() {
    }

    /**
     * @param name the key's name
     * @param encryptedValue the encrypted key, hex
     * @param encryptingKeyName the name of the key it is encrypted under
     */
    public EncryptedKey(String name, String encryptedValue, String encryptingKeyName) {
        this.name = name;
        this.encryptedValue = encryptedValue;
        this.encryptingKeyName = encryptingKeyName;
    }

    public String getName() {
        return name;
    }

    public String getEncryptedValue() {
        return encryptedValue;
    }

    public String getEncryptingKeyName() {
        return encryptingKeyName;
    }

    /**
     * @return an SCIKeyValue with this key's name and encrypted key bytes
     */
    public SCIKey getSCIKey() {
        SCIKeyValue value = new SCIKeyValue();
        value.keyName = name;
        value.keyData = encryptedValue == null ? new byte[0] : ByteArrayUtilities.byteify(encryptedValue);
        return value;
    }

    public String toString() {
        return getClass().getName() + "[" + name + " under " + encryptingKeyName + "]";
    }
}
