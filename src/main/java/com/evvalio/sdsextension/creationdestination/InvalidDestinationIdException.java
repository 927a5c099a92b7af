/*
 * Checked exception raised when no creation destination matches a given id and scope; it can carry
 * a message, a cause, or both.
 */
package com.evvalio.sdsextension.creationdestination;

/**
 * Indicates a destination id is invalid
 */
public class InvalidDestinationIdException extends Exception {
    public InvalidDestinationIdException(String s) {
        super(s);
    }

    public InvalidDestinationIdException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidDestinationIdException(Throwable cause) {
        super(cause);
    }
}
