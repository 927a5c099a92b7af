package com.evvalio.pma.idl;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * IDL enum mapped to a class: how the value of an NV is encoded. Only plain strings are sent.
 */
public final class EncodingType implements IDLEntity
{
  private        int __value;
  /**
   * One constant, so __array has one slot and from_int accepts only 0.
   */
  private static int __size = 1;
  /**
   * Declared before the constants because each constructor fills its slot here during static init.
   */
  private static EncodingType[] __array = new EncodingType [__size];

  public static final int _stringtype = 0;
  public static final EncodingType stringtype = new EncodingType(_stringtype);

  public int value ()
  {
    return __value;
  }

  /**
   * Valid input is 0; anything else throws BAD_PARAM.
   */
  public static EncodingType from_int (int value)
  {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new BAD_PARAM ();
  }

  protected EncodingType (int value)
  {
    __value = value;
    // Fills the slot from_int reads; with __size 1, any value but 0 would throw
    // ArrayIndexOutOfBoundsException here.
    __array[__value] = this;
  }

  public String toString ()
  {
    switch (__value)
    {
      case _stringtype: return "stringtype";
      // Reached only for a value other than 0.
      default: throw new BAD_PARAM ();
    }
  }

  /**
   * Equal by value.
   */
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
    return (o instanceof EncodingType) && __value == ((EncodingType) o).__value;
  }
} // class EncodingType
