// Replacement for the outside type com.evvalio.standardinfrastructure.security.MIEncryptedKey,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

/**
 * An EncryptedKey of a multi-issuer installation, kept in an issuer's SecurityDataSet.
 *
 * Persistent fields: those of EncryptedKey.
 */
public class MIEncryptedKey extends EncryptedKey {

    private static final long serialVersionUID = 1L;

    /**
     * No-args constructor for EclipseLink.
     */
    public MIEncryptedKey() {
    }

    public MIEncryptedKey(String name, String encryptedValue, String encryptingKeyName) {
        super(name, encryptedValue, encryptingKeyName);
    }
}
