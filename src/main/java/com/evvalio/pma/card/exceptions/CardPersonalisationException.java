/*
 * Checked exception for card personalisation failures, carrying only a message.
 */
package com.evvalio.pma.card.exceptions;

public class CardPersonalisationException extends Exception {
  public CardPersonalisationException(String message) {
    super(message);
  }
}
