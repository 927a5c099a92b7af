/*
 * Replacement for the outside type com.evvalio.securecrypto.ProtectedKey,
 * written from its callers in this project (which only name the type).
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

/**
 * A key held in protected (encrypted) form.
 */
public class ProtectedKey implements Serializable
{
    private static final long serialVersionUID = 1L;
}
