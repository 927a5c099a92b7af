/*
 * Describes one delivery as a plain value: a track ID, a mandatory flag, an IsDelivered state, a
 * validity start and end, an array of DeliveryAppConfig entries, a toInstall long and a collection
 * URL string. toString and equals visit the fields in declaration order. Each keeps a per-thread
 * map in the instance, so a same-thread re-entry on this object stops rather than recursing.
 */
package com.evvalio.pma.idl.softcard;

import java.util.Hashtable;

public final class Delivery implements org.omg.CORBA.portable.IDLEntity
{

  /**
   *   track ID 
   */
  public String trackid;

  public boolean mandatory;
  public com.evvalio.pma.idl.softcard.IsDelivered delivered;
  public long validityStart;
  public long validityEnd;
  public com.evvalio.pma.idl.softcard.DeliveryAppConfig deliveryapps[];
  public long toInstall;
  public String collectionurl;

  public Delivery ()
  {
  } // ctor

  /**
   * Stores the arguments as given; deliveryapps keeps the caller's array reference rather than a
   * copy.
   */
  public Delivery (String _trackid, boolean _mandatory, com.evvalio.pma.idl.softcard.IsDelivered _delivered, long _validityStart, long _validityEnd, com.evvalio.pma.idl.softcard.DeliveryAppConfig[] _deliveryapps, long _toInstall, String _collectionurl)
  {
    trackid = _trackid;
    mandatory = _mandatory;
    delivered = _delivered;
    validityStart = _validityStart;
    validityEnd = _validityEnd;
    deliveryapps = _deliveryapps;
    toInstall = _toInstall;
    collectionurl = _collectionurl;
  } // ctor

  private transient Hashtable _printMap = null;

  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.softcard.Delivery {");
    Thread _currentThread = Thread.currentThread();
    boolean justCreated = false;
    // The map is tested before the lock and again inside it, so only the first caller creates it.
    // That caller skips the lookup because the new map is empty.
    if ( _printMap == null)
      synchronized (this)
      {
        if ( _printMap == null)
        {
          justCreated = true;
          _printMap = new Hashtable();
        }
      }

    // A thread that is already printing this object appends "..." in place of the fields, so a
    // reference cycle back here prints as struct com.evvalio.pma.idl.softcard.Delivery {...}.
    if ( justCreated || _printMap.get(_currentThread) == null)
    {
      _printMap.put(_currentThread, this);
      _ret.append("\n");
      _ret.append("java.lang.String trackid=");
      // A non-null string prints inside double quotes, so trackid abc shows as "abc". A null
      // string prints as the bare word null.
      _ret.append( this.trackid != null ? ('"' + this.trackid + '"') : null);
      _ret.append(",\n");
      _ret.append("boolean mandatory=");
      _ret.append(this.mandatory);
      _ret.append(",\n");
      _ret.append("com.evvalio.pma.idl.softcard.IsDelivered delivered=");
      _ret.append(this.delivered);
      _ret.append(",\n");
      _ret.append("long validityStart=");
      _ret.append(this.validityStart);
      _ret.append(",\n");
      _ret.append("long validityEnd=");
      _ret.append(this.validityEnd);
      _ret.append(",\n");
      _ret.append("com.evvalio.pma.idl.softcard.DeliveryAppConfig[] deliveryapps=");
      _ret.append("{");
      // A null array prints as {null}; otherwise the entries are joined with commas, so two
      // entries give {x,y}.
      if (this.deliveryapps == null)
        _ret.append(this.deliveryapps);
      else
        for (int i=0; i<this.deliveryapps.length; ++i)
        {
          _ret.append(this.deliveryapps[i]);
          if (i < this.deliveryapps.length -1)
            _ret.append(",");
        }
      _ret.append("}");
      _ret.append(",\n");
      _ret.append("long toInstall=");
      _ret.append(this.toInstall);
      _ret.append(",\n");
      _ret.append("java.lang.String collectionurl=");
      _ret.append( this.collectionurl != null ? ('"' + this.collectionurl + '"') : null);
      _ret.append("\n");
      _printMap.remove(_currentThread);
    }
    else
      _ret.append("...");
    _ret.append("}");
    return _ret.toString();
  } // toString

  private transient Hashtable _cmpMap = null;

  public boolean equals(Object o)
  {
    if (this == o)
      return true;

    if (o == null)
      return false;

    Thread _currentThread = Thread.currentThread();
    boolean justCreated = false;
    if ( _cmpMap == null)
      synchronized (this)
      {
        if ( _cmpMap == null)
        {
          justCreated = true;
          _cmpMap = new Hashtable();
        }
      }

    // When this thread is already comparing this object, the nested call answers by identity with
    // the object stored by the outer call, which stops recursion through cycles.
    if ( !justCreated)
    {
      Object _cmpObj = _cmpMap.get(_currentThread);
      if (_cmpObj != null)
        return o == _cmpObj;
    }
    if (o instanceof com.evvalio.pma.idl.softcard.Delivery)
    {
      _cmpMap.put(_currentThread, o);
      com.evvalio.pma.idl.softcard.Delivery obj = (com.evvalio.pma.idl.softcard.Delivery)o;
      boolean res = true;
      // Each field is tested only while all earlier ones matched. References count as equal when
      // both are null or equals returns true; a null on only one side fails.
      res = (trackid == obj.trackid) ||
            (trackid != null && obj.trackid != null && trackid.equals(obj.trackid));
      if ( res)
      {
        res = mandatory == obj.mandatory;
        if ( res)
        {
          res = (delivered == obj.delivered) ||
                (delivered != null && obj.delivered != null && delivered.equals(obj.delivered));
          if ( res)
          {
            res = validityStart == obj.validityStart;
            if ( res)
            {
              res = validityEnd == obj.validityEnd;
              if ( res)
              {
                // Two null arrays match and one null array does not; elements may
                // be null, and two nulls match.
                res = (deliveryapps == obj.deliveryapps) ||
                      (deliveryapps != null && obj.deliveryapps != null && deliveryapps.length == obj.deliveryapps.length);
                // The loop stops at the first mismatch because res is part of its condition. When
                // both arrays are null it does not run at all.
                for (int i=0; res && deliveryapps != null && i<deliveryapps.length; ++i)
                  res = (deliveryapps[i] == obj.deliveryapps[i]) ||
                        (deliveryapps[i] != null && obj.deliveryapps[i] != null && deliveryapps[i].equals(obj.deliveryapps[i]));
                if ( res)
                {
                  res = toInstall == obj.toInstall;
                  if ( res)
                    res = (collectionurl == obj.collectionurl) ||
                          (collectionurl != null && obj.collectionurl != null && collectionurl.equals(obj.collectionurl));
                }
              }
            }
          }
        }
      }
      // Clearing this thread's entry before returning lets later top-level comparisons run in
      // full.
      _cmpMap.remove(_currentThread);
      return res;
    }
    else return false;
  } // equals

} // class Delivery
