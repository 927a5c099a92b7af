package com.evvalio.pma.idl;

/**
 * IDL user exception raised by the PMA's CORBA operations; it carries only the message it is
 * created with.
 */
public final class StandardPmaException extends org.omg.CORBA.UserException
{
  /**
   * The repository id of the exception, as idlj would write it into the Helper.
   */
  private static final String _id = "IDL:com/evvalio/pma/idl/StandardPmaException:1.0";

  public StandardPmaException ()
  {
    super(_id);
  } // ctor

  /**
   * The reason is appended to the repository id, as the IDL mapping does for the full
   * constructor.
   */
  public StandardPmaException (String $reason)
  {
    // Example: reason "x" gives the message "IDL:com/evvalio/pma/idl/StandardPmaException:1.0  x",
    // with two spaces.
    super(_id + "  " + $reason);
  } // ctor

} // class StandardPmaException
