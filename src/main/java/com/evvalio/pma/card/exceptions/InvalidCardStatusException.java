package com.evvalio.pma.card.exceptions;

/**
 *  Invalid Card Status Exception
 *  <p>
 *  Title: PMA Exception
 */
public class InvalidCardStatusException extends Exception {

  /**
   * Thrown when a card status is not valid.
   */
  public InvalidCardStatusException(String problem) {
    super(problem);
  }
}
