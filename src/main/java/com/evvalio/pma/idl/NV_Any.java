/*
 * Carries a name and a CORBA Any as an IDL struct; toString writes both fields in struct form and
 * equals compares them field by field.
 */
package com.evvalio.pma.idl;

/**
 * A name-value pair whose value is a CORBA Any.
 */
public final class NV_Any implements org.omg.CORBA.portable.IDLEntity
{
  public String name;
  public org.omg.CORBA.Any value;

  public NV_Any ()
  {
  } // ctor

  public NV_Any (String _name, org.omg.CORBA.Any _value)
  {
    name = _name;
    value = _value;
  } // ctor

  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.NV_Any {");
    _ret.append("\n");
    _ret.append("java.lang.String name=");
    // Quotes the name, or appends the text null when the name is missing.
    _ret.append( this.name != null ? ('"' + this.name + '"') : null);
    _ret.append(",\n");
    _ret.append("org.omg.CORBA.Any value=");
    _ret.append(this.value);
    _ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  } // toString

  /**
   * Names are compared with equals; the Any values through Any.equal.
   */
  public boolean equals(Object o)
  {
    if (this == o)
      return true;

    if (o == null)
      return false;

    if (o instanceof com.evvalio.pma.idl.NV_Any)
    {
      com.evvalio.pma.idl.NV_Any obj = (com.evvalio.pma.idl.NV_Any)o;
      // Two null names count as equal, and the value is only compared when the names match.
      boolean res = (name == obj.name) ||
                    (name != null && obj.name != null && name.equals(obj.name));
      if ( res)
        res = (value == obj.value) ||
              (value != null && obj.value != null && value.equal(obj.value));
      return res;
    }
    else return false;
  } // equals

} // class NV_Any
