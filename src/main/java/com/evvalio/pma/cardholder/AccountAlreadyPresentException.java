package com.evvalio.pma.cardholder;

/**
 * No method shown here throws this exception.
 */
public class AccountAlreadyPresentException extends Exception {
    /**
     * Constructs an <code>Exception</code> with the specified detail message.
     *
     * @param message the detail message.
     */
    public AccountAlreadyPresentException(String message) {
        super(message);
    }
}
