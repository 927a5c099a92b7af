/*
 * Replacement for the outside type com.evvalio.securecrypto.generickeyvalue.SCIKeyValue,
 * written from its callers in this project (which only name the type; the fields are a choice so
 * that the key stand-ins can fill one).
 */
package com.evvalio.securecrypto.generickeyvalue;

/**
 * A key value as passed to the SDS: the key's name and its (encrypted) key data.
 */
public class SCIKeyValue implements SCIKey
{
    private static final long serialVersionUID = 1L;

    public String keyName;
    public byte[] keyData;
}
