/*
 * Replacement for the outside type com.evvalio.securecrypto.FragmentType,
 * written from its callers in this project.
 */
package com.evvalio.securecrypto;

/**
 * Which part of a key a fragment holds: a whole (triple) DES key, a single DES key, or one of the
 * RSA parts (modulus N, private exponent D, CRT parts P, Q, DP, DQ, U).
 */
public enum FragmentType
{
    WHOLE, KEY1, N, D, P, Q, DP, DQ, U
}
