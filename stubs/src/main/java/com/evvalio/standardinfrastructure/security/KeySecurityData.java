// Replacement for the outside type com.evvalio.standardinfrastructure.security.KeySecurityData,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

/**
 * Security data holding an encrypted key.
 *
 * Persistent fields: those of SecurityData, and key (MIEncryptedKey, an aggregate).
 */
public class KeySecurityData extends SecurityData {

    private static final long serialVersionUID = 1L;

    private MIEncryptedKey key;

    /**
     * No-args constructor for EclipseLink.
     */
    public KeySecurityData() {
    }

    public KeySecurityData(String name, MIEncryptedKey key) {
        super(name);
        this.key = key;
    }

    public MIEncryptedKey getKey() {
        return key;
    }
}
