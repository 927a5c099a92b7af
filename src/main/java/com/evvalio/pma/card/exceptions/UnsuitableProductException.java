/*
 * Checked exception signalling an unsuitable product, carrying only a message text.
 */
package com.evvalio.pma.card.exceptions;

public class UnsuitableProductException extends Exception {
  public UnsuitableProductException(String message) {
    super(message);
  }
}
