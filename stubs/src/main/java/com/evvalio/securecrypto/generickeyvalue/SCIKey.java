/*
 * Replacement for the outside type com.evvalio.securecrypto.generickeyvalue.SCIKey,
 * written from its callers in this project (which only name the type).
 */
package com.evvalio.securecrypto.generickeyvalue;

import java.io.Serializable;

/**
 * A key handle of the secure crypto interface, passed on to the SDS.
 */
public interface SCIKey extends Serializable
{
}
