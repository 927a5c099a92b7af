package com.evvalio.pma.idl;

/**
 * A name-value pair with the encoding of its value; holds only strings and an enum, so toString
 * and equals need no cycle guard.
 */
public final class NV implements org.omg.CORBA.portable.IDLEntity
{
  public String name;
  public String value;
  public com.evvalio.pma.idl.EncodingType encoding;

  /**
   * Leaves every field null; toString and equals accept null fields.
   */
  public NV ()
  {
  } // ctor

  public NV (String _name, String _value, com.evvalio.pma.idl.EncodingType _encoding)
  {
    name = _name;
    value = _value;
    encoding = _encoding;
  } // ctor

  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.NV {");
    _ret.append("\n");
    _ret.append("java.lang.String name=");
    // Non-null strings are quoted; null prints as the bare word null.
    _ret.append( this.name != null ? ('"' + this.name + '"') : null);
    _ret.append(",\n");
    _ret.append("java.lang.String value=");
    _ret.append( this.value != null ? ('"' + this.value + '"') : null);
    _ret.append(",\n");
    _ret.append("com.evvalio.pma.idl.EncodingType encoding=");
    // Printed unquoted through EncodingType.toString, or as null when unset.
    _ret.append(this.encoding);
    _ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  } // toString

  /**
   * Fields are compared in order, stopping at the first one that differs; two nulls count as
   * equal.
   */
  public boolean equals(Object o)
  {
    if (this == o)
      return true;

    if (o == null)
      return false;

    if (o instanceof com.evvalio.pma.idl.NV)
    {
      com.evvalio.pma.idl.NV obj = (com.evvalio.pma.idl.NV)o;
      boolean res = true;
      // The == test covers two nulls and the same String instance before falling back to equals.
      res = (name == obj.name) ||
            (name != null && obj.name != null && name.equals(obj.name));
      if ( res)
      {
        res = (value == obj.value) ||
              (value != null && obj.value != null && value.equals(obj.value));
        // encoding is compared only when name and value already match.
        if ( res)
          res = (encoding == obj.encoding) ||
                (encoding != null && obj.encoding != null && encoding.equals(obj.encoding));
      }
      return res;
    }
    else return false;
  } // equals

} // class NV
