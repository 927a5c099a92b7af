/*
 * Describes one request: a RequestType, source, destination, tracking, product, version and name
 * strings, a forced flag, and arrays of state transitions, part details and NV entries. equals
 * compares fields in declaration order and stops at the first mismatch; toString lists each field
 * on its own labelled line. Both keep a per-thread marker in a lazily created transient Hashtable,
 * so a call that comes back to the same object on the same thread returns at once instead of
 * recursing. The constructor keeps the caller's arrays as given.
 */
package com.evvalio.pma.idl.softcard;

import com.evvalio.pma.idl.NV;

import java.util.Hashtable;

import org.omg.CORBA.portable.IDLEntity;

public final class CardRequest implements IDLEntity
{
  public RequestType type;

  public String srcid;

  public String destid;

  public String trackid;

  public String prodid;

  public String version;

  public String name;

  public boolean requestforced;

  public RequestStateTransition requesthistory[];

  public ProductPartDetails partdetails[];

  public NV requestData[];

  public CardRequest() { }

  public CardRequest(RequestType type, String srcid, String destid, String trackid, String prodid, String version, String name, boolean requestforced, RequestStateTransition[] requesthistory, ProductPartDetails[] partdetails, NV[] requestData) {
    this.type = type;
    this.srcid = srcid;
    this.destid = destid;
    this.trackid = trackid;
    this.prodid = prodid;
    this.version = version;
    this.name = name;
    this.requestforced = requestforced;
    this.requesthistory = requesthistory;
    this.partdetails = partdetails;
    this.requestData = requestData;
  }

  /**
   * Threads printing this request at the moment; lazily created and not serialized.
   */
  private transient Hashtable _printMap=null;

  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.softcard." + "CardRequest" + " {");
    boolean justCreated=false;
    Thread _currentThread = Thread.currentThread();

    // Only the first call creates the map, under the object lock; when it was just created, no
    // earlier call on this thread can be in progress.
    synchronized(this) { if(_printMap==null) { justCreated=true; _printMap = new Hashtable(); } }
    // A repeat visit on the same thread gives the abbreviated form, closing any reference cycle.
    if(!justCreated && _printMap.get(_currentThread)!=null) { _ret.append("...}"); return _ret.toString(); }
    _printMap.put(_currentThread,this);

    _ret.append("\n");
    // The type is printed through its own toString, or as null when unset.
    _ret.append("com.evvalio.pma.idl.softcard.RequestType type="); _ret.append(type); _ret.append(",\n");
    _ret.append("java.lang.String srcid="); _ret.append(((srcid!=null)?('"' + srcid + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String destid="); _ret.append(((destid!=null)?('"' + destid + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String trackid="); _ret.append(((trackid!=null)?('"' + trackid + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String prodid="); _ret.append(((prodid!=null)?('"' + prodid + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String version="); _ret.append(((version!=null)?('"' + version + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String name="); _ret.append(((name!=null)?('"' + name + '"'):null)); _ret.append(",\n");
    // Printed as true or false.
    _ret.append("boolean requestforced="); _ret.append(requestforced); _ret.append(",\n");
    // A null array prints as {null} and an empty one as {}; entries are comma-separated, so two
    // print as {a,b}.
    _ret.append("com.evvalio.pma.idl.softcard.RequestStateTransition[] requesthistory="); _ret.append("{"); if(requesthistory==null) _ret.append(requesthistory); else { for(int i=0;i<requesthistory.length;i++) { _ret.append(requesthistory[i]); if(i<requesthistory.length-1) _ret.append(","); } } _ret.append("}"); _ret.append(",\n");
    _ret.append("com.evvalio.pma.idl.softcard.ProductPartDetails[] partdetails="); _ret.append("{"); if(partdetails==null) _ret.append(partdetails); else { for(int i=0;i<partdetails.length;i++) { _ret.append(partdetails[i]); if(i<partdetails.length-1) _ret.append(","); } } _ret.append("}"); _ret.append(",\n");
    _ret.append("com.evvalio.pma.idl.NV[] requestData="); _ret.append("{"); if(requestData==null) _ret.append(requestData); else { for(int i=0;i<requestData.length;i++) { _ret.append(requestData[i]); if(i<requestData.length-1) _ret.append(","); } } _ret.append("}"); _ret.append("\n");

    _printMap.remove(_currentThread);

    _ret.append("}");
    return _ret.toString();
  }

  /**
   * Per-thread partner of an equals call in progress on this request.
   */
  private transient Hashtable _cmpMap = null;

  public boolean equals(Object o)
  {
    if(this == o)
      return true;

    if(o == null)
      return false;

    boolean justCreated = false;
    Thread _currentThread = Thread.currentThread();

    synchronized(this) { if(_cmpMap == null) { justCreated = true; _cmpMap = new Hashtable(); } }
    if(!justCreated)
    {
      Object _cmpObj = _cmpMap.get(_currentThread);

      // Same-thread re-entry is answered by identity with the outer partner instead of a
      // field-by-field comparison.
      if(_cmpObj != null)
        return o == _cmpObj;
    }

    if(o instanceof CardRequest)
    {
      // Registered after the type check, so objects of other types leave nothing behind.
      _cmpMap.put(_currentThread,o);

      CardRequest obj = (CardRequest)o;
      boolean res = true;

      // type matches when both are null, the same reference, or equal by RequestType's equals.
      res = (this.type == obj.type || (this.type !=null && obj.type !=null && this.type.equals(obj.type)));
      if(res)
      {
        res = (this.srcid == obj.srcid || (this.srcid !=null && obj.srcid !=null && this.srcid.equals(obj.srcid)));
        if(res)
        {
          res = (this.destid == obj.destid || (this.destid !=null && obj.destid !=null && this.destid.equals(obj.destid)));
          if(res)
          {
            res = (this.trackid == obj.trackid || (this.trackid !=null && obj.trackid !=null && this.trackid.equals(obj.trackid)));
            if(res)
            {
              res = (this.prodid == obj.prodid || (this.prodid !=null && obj.prodid !=null && this.prodid.equals(obj.prodid)));
              if(res)
              {
                res = (this.version == obj.version || (this.version !=null && obj.version !=null && this.version.equals(obj.version)));
                if(res)
                {
                  res = (this.name == obj.name || (this.name !=null && obj.name !=null && this.name.equals(obj.name)));
                  if(res)
                  {
                    res = (this.requestforced == obj.requestforced);
                    if(res)
                    {
                      // Arrays match when their lengths agree and every pair of elements is null
                      // on both sides, the same reference, or equal; lengths 2 and 3 fail here and
                      // the loop never runs.
                      res = (this.requesthistory.length == obj.requesthistory.length);
                      for(int i=0;res && i<this.requesthistory.length;i++) res = (this.requesthistory[i] == obj.requesthistory[i] || (this.requesthistory[i] !=null && obj.requesthistory[i] !=null && this.requesthistory[i].equals(obj.requesthistory[i])));
                      if(res)
                      {
                        res = (this.partdetails.length == obj.partdetails.length);
                        for(int i=0;res && i<this.partdetails.length;i++) res = (this.partdetails[i] == obj.partdetails[i] || (this.partdetails[i] !=null && obj.partdetails[i] !=null && this.partdetails[i].equals(obj.partdetails[i])));
                        if(res)
                        {
                          res = (this.requestData.length == obj.requestData.length);
                          for(int i=0;res && i<this.requestData.length;i++) res = (this.requestData[i] == obj.requestData[i] || (this.requestData[i] !=null && obj.requestData[i] !=null && this.requestData[i].equals(obj.requestData[i])));
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }

      // Removed on both the equal and the unequal path before returning.
      _cmpMap.remove(_currentThread);
      return res;
    }

    // Any argument that is not a CardRequest is unequal.
    return false;
  }

}
