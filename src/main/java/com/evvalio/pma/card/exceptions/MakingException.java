package com.evvalio.pma.card.exceptions;

/**
 *  Title: PMA Card
 */
public class MakingException extends Exception {

  private int errorCode;

  public MakingException(int errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  // uses the default making error code
  public MakingException(String message) {
    // Every making failure without an explicit code reports -14040.
    this(-14040,message);
  }


  public int getErrorCode() {
    return errorCode;
  }

}
