/*
 * Describes a product part by four strings (name, id, type and version) plus a memory long.
 * toString and equals visit the fields in declaration order with no per-thread guard, since none
 * of these fields can refer back to another structure.
 */
package com.evvalio.pma.idl.softcard;

public final class ProductPartInfo implements org.omg.CORBA.portable.IDLEntity
{
  public String name;
  public String id;
  public String type;
  public String version;
  public long memory;

  public ProductPartInfo ()
  {
  } // ctor

  /**
   * Stores each argument as given; memory accepts any long, with no range check.
   */
  public ProductPartInfo (String _name, String _id, String _type, String _version, long _memory)
  {
    name = _name;
    id = _id;
    type = _type;
    version = _version;
    memory = _memory;
  } // ctor

  /**
   * Strings are quoted and a null one prints bare, so a name of A with memory 512 prints the lines
   * name="A" and long memory=512.
   */
  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.softcard.ProductPartInfo {");
    _ret.append("\n");
    _ret.append("java.lang.String name=");
    _ret.append( this.name != null ? ('"' + this.name + '"') : null);
    _ret.append(",\n");
    _ret.append("java.lang.String id=");
    _ret.append( this.id != null ? ('"' + this.id + '"') : null);
    _ret.append(",\n");
    _ret.append("java.lang.String type=");
    _ret.append( this.type != null ? ('"' + this.type + '"') : null);
    _ret.append(",\n");
    _ret.append("java.lang.String version=");
    _ret.append( this.version != null ? ('"' + this.version + '"') : null);
    _ret.append(",\n");
    _ret.append("long memory=");
    _ret.append(this.memory);
    _ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  } // toString

  public boolean equals(Object o)
  {
    if (this == o)
      return true;

    if (o == null)
      return false;

    if (o instanceof com.evvalio.pma.idl.softcard.ProductPartInfo)
    {
      com.evvalio.pma.idl.softcard.ProductPartInfo obj = (com.evvalio.pma.idl.softcard.ProductPartInfo)o;
      boolean res = true;
      // Comparisons are null-safe: two null names match, one null fails, and otherwise
      // String.equals decides. Each later field is checked only while all earlier ones matched.
      res = (name == obj.name) ||
            (name != null && obj.name != null && name.equals(obj.name));
      if ( res)
      {
        res = (id == obj.id) ||
              (id != null && obj.id != null && id.equals(obj.id));
        if ( res)
        {
          res = (type == obj.type) ||
                (type != null && obj.type != null && type.equals(obj.type));
          if ( res)
          {
            res = (version == obj.version) ||
                  (version != null && obj.version != null && version.equals(obj.version));
            if ( res)
              res = memory == obj.memory;
          }
        }
      }
      return res;
    }
    else return false;
  } // equals

} // class ProductPartInfo
