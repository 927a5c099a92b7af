package com.evvalio.affinaconfig.pma.utils;

/**
 * Thrown when an object type is not recognised.
  */

public class UnknownTypeException extends Exception {

/**
 * Carries only a message and has no cause.
 */
public UnknownTypeException(String message) {
        super(message);
    }
}
