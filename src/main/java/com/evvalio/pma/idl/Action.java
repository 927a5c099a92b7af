/*
 * Maps the IDL enum Action to a Java class with five shared instances, values 0 to 4. Each
 * constructor stores its instance in a static table by its value, so from_int returns the same
 * object the matching constant names, and value, toString and equals all read the int.
 */
package com.evvalio.pma.idl;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * IDL enum mapped to a class: the actions allowed on a product part, numbered like
 * PartAction._ADD to PartAction._REPERSO.
 */
public final class Action implements IDLEntity
{
  private        int __value;
  /**
   * These two must stay above the constants, because static initialisers run in text order; moved
   * below, __array would still be null when the constants' constructors store into it.
   */
  private static int __size = 5;
  private static Action[] __array = new Action [__size];

  public static final int _add = 0;
  public static final Action add = new Action(_add);
  public static final int _update = 1;
  public static final Action update = new Action(_update);
  public static final int _delete = 2;
  public static final Action delete = new Action(_delete);
  public static final int _none = 3;
  public static final Action none = new Action(_none);
  public static final int _reperso = 4;
  public static final Action reperso = new Action(_reperso);

  public int value ()
  {
    return __value;
  }

  /**
   * Valid inputs are 0 to 4; anything else throws BAD_PARAM.
   */
  public static Action from_int (int value)
  {
    // For example, from_int(2) returns the delete instance itself, so comparing the result with ==
    // against the constants also works.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new BAD_PARAM ();
  }

  protected Action (int value)
  {
    __value = value;
    __array[__value] = this;
  }

  public String toString ()
  {
    switch (__value)
    {
      case _add: return "add";
      case _update: return "update";
      case _delete: return "delete";
      case _none: return "none";
      case _reperso: return "reperso";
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
    return (o instanceof Action) && __value == ((Action) o).__value;
  }
} // class Action
