/*
 * Carries a RequestType in a mutable public field so an operation can return one through an out or
 * inout parameter.
 */
package com.evvalio.pma.idl.softcard;

public final class RequestTypeHolder
{
  public RequestType value;

  public RequestTypeHolder()
  {
  }

  public RequestTypeHolder (RequestType initialValue)
  {
    value = initialValue;
  }

} // class RequestTypeHolder
