// Replacement for the outside type com.evvalio.standardinfrastructure.security.BlobSecurityData,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

/**
 * Security data holding a binary value, kept as hex.
 *
 * Persistent fields: those of SecurityData, and value (String, hex).
 */
public class BlobSecurityData extends SecurityData {

    private static final long serialVersionUID = 1L;

    private String value;

    /**
     * No-args constructor for EclipseLink.
     */
    public BlobSecurityData() {
    }

    /**
     * @param hexValue the value as hex digits
     */
    public BlobSecurityData(String name, String hexValue) {
        super(name);
        this.value = hexValue;
    }

    public BlobSecurityData(String name, byte[] value) {
        this(name, ByteArrayUtilities.stringify_nospaces(value));
    }

    /**
     * @return the value as bytes
     */
    public byte[] getByteifyedValue() {
        return value == null ? new byte[0] : ByteArrayUtilities.byteify(value);
    }

    /**
     * @return the value as hex digits
     */
    public String getStringifyedValue() {
        return value;
    }
}
