/*
 * Defines a closed set of twelve request states, numbered 0 to 11, as singleton objects, in the
 * usual CORBA IDL enum style. Each constant's constructor registers the instance in a static
 * lookup array under its number. from_int uses that array to turn a wire integer back into the
 * shared instance, and value() gives the integer back. toString and equals both work from the
 * stored number, so two instances carrying the same number compare equal.
 */
package com.evvalio.pma.idl.softcard;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public final class RequestState implements IDLEntity
{
  /**
   * Ordinal of this state, fixed at construction and used as its index in __array.
   */
  private        int __value;
  /**
   * Must stay equal to the number of constants declared below, since it sizes __array and bounds
   * from_int.
   */
  private static int __size = 12;
  /**
   * Declared before the constants on purpose: static initialisers run in textual order, so the
   * array exists by the time each constructor writes into it.
   */
  private static RequestState[] __array = new RequestState [__size];

  public static final int _initial = 0;
  public static final RequestState initial = new RequestState(_initial);
  public static final int _created = 1;
  public static final RequestState created = new RequestState(_created);
  public static final int _validated = 2;
  public static final RequestState validated = new RequestState(_validated);
  public static final int _stocked = 3;
  public static final RequestState stocked = new RequestState(_stocked);
  public static final int _ready = 4;
  public static final RequestState ready = new RequestState(_ready);
  public static final int _gatheringdata = 5;
  public static final RequestState gatheringdata = new RequestState(_gatheringdata);
  public static final int _gathereddata = 6;
  public static final RequestState gathereddata = new RequestState(_gathereddata);
  public static final int _addedtodeliverypackage = 7;
  public static final RequestState addedtodeliverypackage = new RequestState(_addedtodeliverypackage);
  public static final int _havedeliverypackage = 8;
  public static final RequestState havedeliverypackage = new RequestState(_havedeliverypackage);
  public static final int _sentdeliverypackage = 9;
  public static final RequestState sentdeliverypackage = new RequestState(_sentdeliverypackage);
  public static final int _deliveredtocard = 10;
  public static final RequestState deliveredtocard = new RequestState(_deliveredtocard);
  public static final int _failed = 11;
  public static final RequestState failed = new RequestState(_failed);

  public int value ()
  {
    return __value;
  }

  /**
   * Maps an ordinal back to its singleton, for example 3 gives stocked; a negative value or
   * anything from 12 up throws BAD_PARAM.
   */
  public static RequestState from_int (int value)
  {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new BAD_PARAM ();
  }

  protected RequestState (int value)
  {
    __value = value;
    // Registers the instance so that from_int(value) returns this exact object.
    __array[__value] = this;
  }

  public String toString ()
  {
    switch (__value)
    {
      case _initial: return "initial";
      case _created: return "created";
      case _validated: return "validated";
      case _stocked: return "stocked";
      case _ready: return "ready";
      case _gatheringdata: return "gatheringdata";
      case _gathereddata: return "gathereddata";
      case _addedtodeliverypackage: return "addedtodeliverypackage";
      case _havedeliverypackage: return "havedeliverypackage";
      case _sentdeliverypackage: return "sentdeliverypackage";
      case _deliveredtocard: return "deliveredtocard";
      case _failed: return "failed";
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
    // Compares ordinals rather than identity, so any RequestState carrying the same number counts
    // as equal.
    return (o instanceof RequestState) && __value == ((RequestState) o).__value;
  }
} // class RequestState
