/*
 * Defines seven request types, numbered 0 to 6, as shared singleton objects in CORBA IDL enum
 * style. Each constructor records its instance in a static array indexed by number. from_int reads
 * that array to map an integer back to its instance, and value() returns the integer. toString and
 * equals rely only on the number.
 */
package com.evvalio.pma.idl.softcard;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public final class RequestType implements IDLEntity
{
  private        int __value;
  /**
   * Must match the count of constants below, because it sizes __array and sets the upper bound
   * that from_int accepts.
   */
  private static int __size = 7;
  /**
   * Has to come before the constants: static fields initialise top to bottom, and the constructors
   * store into this array.
   */
  private static RequestType[] __array = new RequestType [__size];

  public static final int _createcard = 0;
  public static final RequestType createcard = new RequestType(_createcard);
  public static final int _updatecard = 1;
  public static final RequestType updatecard = new RequestType(_updatecard);
  public static final int _renewcard = 2;
  public static final RequestType renewcard = new RequestType(_renewcard);
  public static final int _replacecard = 3;
  public static final RequestType replacecard = new RequestType(_replacecard);
  public static final int _setcardstatus = 4;
  public static final RequestType setcardstatus = new RequestType(_setcardstatus);
  public static final int _retrieveunblockpin = 5;
  public static final RequestType retrieveunblockpin = new RequestType(_retrieveunblockpin);
  public static final int _uploadcardmanifest = 6;
  public static final RequestType uploadcardmanifest = new RequestType(_uploadcardmanifest);

  public int value ()
  {
    return __value;
  }

  /**
   * Valid input is 0 to 6, for example 4 gives setcardstatus; 7 or -1 throws BAD_PARAM instead of
   * returning null.
   */
  public static RequestType from_int (int value)
  {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new BAD_PARAM ();
  }

  protected RequestType (int value)
  {
    __value = value;
    // After this assignment from_int returns this very instance for its number.
    __array[__value] = this;
  }

  public String toString ()
  {
    switch (__value)
    {
      case _createcard: return "createcard";
      case _updatecard: return "updatecard";
      case _renewcard: return "renewcard";
      case _replacecard: return "replacecard";
      case _setcardstatus: return "setcardstatus";
      case _retrieveunblockpin: return "retrieveunblockpin";
      case _uploadcardmanifest: return "uploadcardmanifest";
      default: throw new BAD_PARAM ();
    }
  }

  public boolean equals (Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null)
    {
      return false;
    }
    // Equality is by number, not by object identity.
    return (o instanceof RequestType) && __value == ((RequestType) o).__value;
  }
} // class RequestType
