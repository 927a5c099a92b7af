package com.evvalio.pma.card.exceptions;

/**
 *  Account exists exception
 *  <p>
 *  Title: PMA Exception
 */
public class AccountExistsException extends Exception{

  /**
   * Thrown when an account already exists.
   */
  public AccountExistsException(String problem){
    super(problem);
  }

}
