/*
 * Wraps an array of RequestStateTransition in a mutable public field, the CORBA holder pattern
 * that lets a callee hand back a replacement array through out and inout parameters.
 */
package com.evvalio.pma.idl.softcard;

public final class RequestStateTransitionHistoryHolder
{
  public RequestStateTransition value[];

  public RequestStateTransitionHistoryHolder()
  {
  }

  public RequestStateTransitionHistoryHolder (RequestStateTransition[] initialValue)
  {
    value = initialValue;
  }

} // class RequestStateTransitionHistoryHolder
