package com.evvalio.pma.card.exceptions;

/**
 *  Card holder exists exception
 *  <p>
 *  Title: PMA Exception
 */
public class CardHolderExistsException extends Exception{

  /**
   * Thrown when a card holder already exists.
   */
  public CardHolderExistsException(String problem){
    super(problem);
  }

}
