/*
 * Holds the configuration of one application in a delivery: four strings and an AppOperation
 * value. Unlike the structures that carry arrays, it keeps no per-thread maps; its toString and
 * equals simply walk the five fields in declaration order.
 */
package com.evvalio.pma.idl.softcard;

public final class DeliveryAppConfig implements org.omg.CORBA.portable.IDLEntity
{
  public String appname;
  public String appid;
  public String apptype;
  public String appversion;
  public com.evvalio.pma.idl.softcard.AppOperation operation;

  public DeliveryAppConfig ()
  {
  } // ctor

  /**
   * Stores each argument unchanged; no field is checked for null.
   */
  public DeliveryAppConfig (String _appname, String _appid, String _apptype, String _appversion, com.evvalio.pma.idl.softcard.AppOperation _operation)
  {
    appname = _appname;
    appid = _appid;
    apptype = _apptype;
    appversion = _appversion;
    operation = _operation;
  } // ctor

  /**
   * Builds one line per field. Strings are quoted and null ones print as null, so an appname of x
   * with every other field unset shows appname="x" followed by null for the other three strings
   * and for operation.
   */
  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.softcard.DeliveryAppConfig {");
    _ret.append("\n");
    _ret.append("java.lang.String appname=");
    _ret.append( this.appname != null ? ('"' + this.appname + '"') : null);
    _ret.append(",\n");
    _ret.append("java.lang.String appid=");
    _ret.append( this.appid != null ? ('"' + this.appid + '"') : null);
    _ret.append(",\n");
    _ret.append("java.lang.String apptype=");
    _ret.append( this.apptype != null ? ('"' + this.apptype + '"') : null);
    _ret.append(",\n");
    _ret.append("java.lang.String appversion=");
    _ret.append( this.appversion != null ? ('"' + this.appversion + '"') : null);
    _ret.append(",\n");
    _ret.append("com.evvalio.pma.idl.softcard.AppOperation operation=");
    _ret.append(this.operation);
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

    // Objects of any other class give false. Otherwise the fields are compared in order with
    // null-safe tests, where two nulls match and a single null does not.
    if (o instanceof com.evvalio.pma.idl.softcard.DeliveryAppConfig)
    {
      com.evvalio.pma.idl.softcard.DeliveryAppConfig obj = (com.evvalio.pma.idl.softcard.DeliveryAppConfig)o;
      boolean res = true;
      res = (appname == obj.appname) ||
            (appname != null && obj.appname != null && appname.equals(obj.appname));
      if ( res)
      {
        res = (appid == obj.appid) ||
              (appid != null && obj.appid != null && appid.equals(obj.appid));
        if ( res)
        {
          res = (apptype == obj.apptype) ||
                (apptype != null && obj.apptype != null && apptype.equals(obj.apptype));
          if ( res)
          {
            res = (appversion == obj.appversion) ||
                  (appversion != null && obj.appversion != null && appversion.equals(obj.appversion));
            // operation is compared with its own equals, so the result depends on how AppOperation
            // defines equality.
            if ( res)
              res = (operation == obj.operation) ||
                    (operation != null && obj.operation != null && operation.equals(obj.operation));
          }
        }
      }
      return res;
    }
    else return false;
  } // equals

} // class DeliveryAppConfig
