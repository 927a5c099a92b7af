// Replacement for the outside type com.evvalio.standardinfrastructure.security.SecureTransportString,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

import java.io.Serializable;

/**
 * A data value that travels encrypted under a transport key: the encrypted value (hex), the
 * transport key (an EncryptedKey), where the secret part lies within the clear data (offset,
 * length), and the clear data around it. Kept as the value of data store elements, so it is
 * Serializable.
 */
public class SecureTransportString implements Serializable {

    private static final long serialVersionUID = 1L;

    private String encryptedValue;
    private EncryptedKey transportKey;
    private int offset;
    private int length;
    private byte[] clearData;

    public SecureTransportString(String encryptedValue, EncryptedKey transportKey, int offset, int length, byte[] clearData) {
        this.encryptedValue = encryptedValue;
        this.transportKey = transportKey;
        this.offset = offset;
        this.length = length;
        this.clearData = clearData;
    }

    public String getEncryptedValue() {
        return encryptedValue;
    }

    /**
     * @return the EncryptedKey the value is encrypted under
     */
    public Object getTransportKey() {
        return transportKey;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public byte[] getClearData() {
        return clearData;
    }

    public String toString() {
        return "SecureTransportString[" + encryptedValue + ", key " + transportKey + ", offset " + offset + ", length " + length
                + "]";
    }
}
