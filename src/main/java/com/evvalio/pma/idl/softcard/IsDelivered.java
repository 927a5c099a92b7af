/*
 * Models a three-valued delivery state, no, partially or fully, as shared instances backed by the
 * ints 0, 1 and 2. from_int maps an int to its instance, and value() gives the int back.
 */
package com.evvalio.pma.idl.softcard;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public final class IsDelivered implements IDLEntity
{
  private int _value;
  public static final int _no = 0;
  public static final int _partially = 1;
  public static final int _fully = 2;
  public static final IsDelivered no = new IsDelivered(0);
  public static final IsDelivered partially = new IsDelivered(1);
  public static final IsDelivered fully = new IsDelivered(2);

  public int value ()
  {
    return _value;
  }

  /**
   * from_int(1) returns the shared partially instance. Any value outside 0 to 2 throws BAD_PARAM.
   */
  public static IsDelivered from_int (int value)
  {
    switch (value)
    {
      case 0:
        return no;
      case 1:
        return partially;
      case 2:
        return fully;
      default:
        throw new BAD_PARAM ();
    }
  }

  protected IsDelivered (int value)
  {
    _value = value;
  }

  public String toString ()
  {
    switch (_value)
    {
      case 0:
        return "no";
      case 1:
        return "partially";
      case 2:
        return "fully";
      default:
        throw new BAD_PARAM ();
    }
  }

  public boolean equals(Object o)
  {
    if (this == o)
      return true;

    if (o == null)
      return false;

    // Equality compares the stored ints, so two instances with the same value are equal even when
    // they are different objects.
    if (o instanceof com.evvalio.pma.idl.softcard.IsDelivered)
      return this._value == ((IsDelivered)o)._value;
    else
      return false;
  }

} // class IsDelivered
