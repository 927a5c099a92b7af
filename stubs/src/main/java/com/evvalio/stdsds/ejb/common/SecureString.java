/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.common.SecureString,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.common;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;

import java.io.Serializable;

/**
 * SDS secure string: an encrypted string, the transport key it is encrypted under, and the clear
 * data with the offset and length where it goes.
 */
public class SecureString implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String encryptedString;
    public SCIKeyValue key;
    public int offset;
    public int length;
    public byte[] clearData;
}
