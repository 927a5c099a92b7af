/*
 * Models a closed set of two operation codes with shared constants: from_int maps 0 to appload and
 * 1 to appdelete and throws BAD_PARAM for any other code, while toString gives the lowercase name.
 * equals compares the stored codes, so two instances holding the same code are equal even when
 * they are different objects.
 */
package com.evvalio.pma.idl.softcard;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public final class AppOperation implements IDLEntity
{
  private int _value;
  public final static int _appload = 0;
  public final static int _appdelete = 1;

  public final static AppOperation appload = new AppOperation(_appload);
  public final static AppOperation appdelete = new AppOperation(_appdelete);

  public int value() { return _value; }

  public static AppOperation from_int(int value) {
    switch (value) {
    case _appload: return appload;
    case _appdelete: return appdelete;
    default: throw new BAD_PARAM();
    }
  }

  protected AppOperation(int _value) { this._value = _value; }

  public String toString() {
    switch (_value) {
    case _appload: return "appload";
    case _appdelete: return "appdelete";
    default: throw new BAD_PARAM();
    }
  }

  public boolean equals(Object o)
  {
    if(this == o)
      return true;

    if(o == null)
      return false;

    if(o instanceof AppOperation)
      return _value == ((AppOperation)o)._value;

    return false;
  }

}
