/*
 * Checked exception signalling a duplicate card, carrying only a message text.
 */
package com.evvalio.pma.card.exceptions;

public class DuplicateCardException extends Exception {

    public DuplicateCardException(String message) {
        super(message);
    }
}
