package com.evvalio.pma.idl.softcard;

/**
 * The part of a card request that concerns one product part: the part's id and the action
 * requested on it (the IDL form of a RequestPartDetails). Holds only a string and an enum, so
 * toString and equals need no cycle guard.
 */
public final class ProductPartDetails implements org.omg.CORBA.portable.IDLEntity
{
  public String partid;
  public com.evvalio.pma.idl.Action action;

  public ProductPartDetails ()
  {
  } // ctor

  public ProductPartDetails (String _partid, com.evvalio.pma.idl.Action _action)
  {
    partid = _partid;
    action = _action;
  } // ctor

  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.softcard.ProductPartDetails {");
    _ret.append("\n");
    _ret.append("java.lang.String partid=");
    // Non-null ids are quoted; null prints as the bare word null.
    _ret.append( this.partid != null ? ('"' + this.partid + '"') : null);
    _ret.append(",\n");
    _ret.append("com.evvalio.pma.idl.Action action=");
    _ret.append(this.action);
    _ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  } // toString

  /**
   * Same rule as NV: partid first, then action; two nulls match, a null and a value do not.
   */
  public boolean equals(Object o)
  {
    if (this == o)
      return true;

    if (o == null)
      return false;

    if (o instanceof com.evvalio.pma.idl.softcard.ProductPartDetails)
    {
      com.evvalio.pma.idl.softcard.ProductPartDetails obj = (com.evvalio.pma.idl.softcard.ProductPartDetails)o;
      boolean res = (partid == obj.partid) ||
                    (partid != null && obj.partid != null && partid.equals(obj.partid));
      // Action.equals compares by value, so separately built instances with the same number match.
      if ( res)
        res = (action == obj.action) ||
              (action != null && obj.action != null && action.equals(obj.action));
      return res;
    }
    else return false;
  } // equals

} // class ProductPartDetails
