/*
 * Checked exception for installed-part query failures, carrying only a message.
 */
package com.evvalio.pma.card.exceptions;

public class QueryInstalledPartException extends Exception {
  public QueryInstalledPartException(String message) {
    super(message);
  }
}
