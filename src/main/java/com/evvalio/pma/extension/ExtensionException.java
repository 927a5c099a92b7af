package com.evvalio.pma.extension;

/*
 * This is an Extension Exception
 */
/**
 * This class represents an extensions exception. Exceptions are thrown when the extension lib determines that an error state has occurred, for
 * example invalid state or wrong arguments passed. The extension exception is a normal Java Exception. It should not be used to represent
 * external exceptions occurring during the life of the extension code.
 */
public class ExtensionException extends Exception {

    /**
     * Numeric code carried alongside the message. It is set only by a constructor, and
     * getErrorCode only reads it.
     */
    private int errorCode;

    /**
     * Use this form when a specific code is known, for example one obtained from a factory
     * errorcode_ method.
     */
    public ExtensionException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Falls back to the fixed code -14040 when no specific code is given.
     */
    public ExtensionException(String message) {
        this(-14040, message);
    }

    /**
     * Returns the code given at construction, or -14040 for the message-only form.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
