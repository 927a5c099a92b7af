/*
 * Records one move of a request from one RequestState to another, with a long "when" value and a
 * free-text description. All four fields are public and may be left null or zero by the
 * no-argument constructor. toString renders the record as a multi-line struct dump, and equals
 * compares all four fields in turn.
 */
package com.evvalio.pma.idl.softcard;

import org.omg.CORBA.portable.IDLEntity;

public final class RequestStateTransition implements IDLEntity
{
  public long when;
  public RequestState fromstate;
  public RequestState tostate;
  public String desc;

  public RequestStateTransition() 
  {
  } // ctor

  public RequestStateTransition(long _when, RequestState _fromstate, RequestState _tostate, String _desc)
  {
    when = _when;
    fromstate = _fromstate;
    tostate = _tostate;
    desc = _desc;
  } // ctor

  public String toString()
  {
    // Each field is printed as its declared type and name followed by its value, one field per
    // line.
    StringBuffer _ret = new StringBuffer( "struct com.evvalio.pma.idl.softcard.RequestStateTransition {");
    _ret.append("\n");
    _ret.append( "long when=" );
    _ret.append( when );
    _ret.append(",\n");
    _ret.append( "com.evvalio.pma.idl.softcard.RequestState fromstate=" );
    _ret.append( fromstate );
    _ret.append(",\n");
    _ret.append( "com.evvalio.pma.idl.softcard.RequestState tostate=" );
    _ret.append( tostate );
    _ret.append(",\n");
    _ret.append( "java.lang.String desc=" );
    // Quotes a non-null description, so an empty string shows as two quote marks and can be told
    // apart from a missing one, which prints as null.
    _ret.append(  (desc != null ? '"'+desc+'"' : null ) );
    _ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  } // toString

  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null)
    {
      return false;
    }
    if (o instanceof RequestStateTransition)
    {
      RequestStateTransition obj = (RequestStateTransition) o;
      boolean res = true;
      // Fields are checked in declaration order, and each later check runs only while every
      // earlier one has matched.
      res = (when == obj.when);
      if (res)
      {
        // Null-tolerant match: two null states are equal, one null against a non-null is unequal,
        // and otherwise RequestState.equals decides.
        res = (fromstate==obj.fromstate) || (fromstate!=null && obj.fromstate!=null && fromstate.equals(obj.fromstate));
        if (res)
        {
          res = (tostate==obj.tostate) || (tostate!=null && obj.tostate!=null && tostate.equals(obj.tostate));
          if (res)
          {
            res = (desc==obj.desc) || (desc!=null && obj.desc!=null && desc.equals(obj.desc));
          }
        }
      }
      return res;
    }
    else
    {
      return false;
    }
  } // equals

} // class RequestStateTransition
