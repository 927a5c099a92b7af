/*
 * A checked exception that holds only a message; getMessage returns the problem text passed to the
 * constructor.
 */
package com.evvalio.pma.request.data;

public class DuplicateProductPartDataException extends Exception {


  /**
   * DuplicateProductPartDataException Constructor.
   * @param problem String
   */
  public DuplicateProductPartDataException(String problem)
  {
    super(problem);
  }
}
