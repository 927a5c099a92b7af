/*
 * Boxes a single RequestStateTransition in a public field, so a called operation can set it as an
 * out or inout result that the caller reads afterwards.
 */
package com.evvalio.pma.idl.softcard;

public final class RequestStateTransitionHolder
{
  public RequestStateTransition value;

  public RequestStateTransitionHolder()
  {
  }

  public RequestStateTransitionHolder (RequestStateTransition initialValue)
  {
    value = initialValue;
  }

} // class RequestStateTransitionHolder
