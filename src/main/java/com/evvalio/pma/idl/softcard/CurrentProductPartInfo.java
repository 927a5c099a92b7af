/*
 * Carries the current state of one card part as a plain value: a ProductPartInfo, a mandatory
 * flag, a validity window held as two longs, and an array of NV entries. Its toString and equals
 * walk the fields in declaration order. Each keeps a per-thread map inside the instance, so a call
 * that re-enters the same object on the same thread stops instead of recursing.
 */
package com.evvalio.pma.idl.softcard;

import java.util.Hashtable;

public final class CurrentProductPartInfo implements org.omg.CORBA.portable.IDLEntity
{

  /**
   *   information about the part being described 
   */
  public com.evvalio.pma.idl.softcard.ProductPartInfo part;

  /**
   *   whether the part is mandatory 
   */
  public boolean isMandatory;

  /**
   *   time the part is valid from 
   */
  public long validFrom;

  /**
   *   time when the part becomes invalid 
   */
  public long validTo;
  /**
   *   personalisation data describing the part 
   */
  public com.evvalio.pma.idl.NV personalisationData[];

  public CurrentProductPartInfo ()
  {
  } // ctor

  /**
   * Stores each argument as given, so the personalisationData array is the caller's own reference,
   * not a copy.
   */
  public CurrentProductPartInfo (com.evvalio.pma.idl.softcard.ProductPartInfo _part, boolean _isMandatory, long _validFrom, long _validTo, com.evvalio.pma.idl.NV[] _personalisationData)
  {
    part = _part;
    isMandatory = _isMandatory;
    validFrom = _validFrom;
    validTo = _validTo;
    personalisationData = _personalisationData;
  } // ctor

  /**
   * Records which threads are currently inside toString for this instance; it is created on the
   * first call and is transient, so Java serialization skips it.
   */
  private transient Hashtable _printMap = null;

  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.softcard.CurrentProductPartInfo {");
    Thread _currentThread = Thread.currentThread();
    boolean justCreated = false;
    synchronized (this)
    {
      if ( _printMap == null)
      {
        justCreated = true;
        _printMap = new Hashtable();
      }
    }

    // Only a thread that is not already printing this object writes the fields. A nested call from
    // the same thread appends "..." instead, so a cycle back to this object prints as struct
    // com.evvalio.pma.idl.softcard.CurrentProductPartInfo {...}.
    if ( justCreated || _printMap.get(_currentThread) == null)
    {
      _printMap.put(_currentThread, this);
      _ret.append("\n");
      _ret.append("com.evvalio.pma.idl.softcard.ProductPartInfo part=");
      _ret.append(this.part);
      _ret.append(",\n");
      _ret.append("boolean isMandatory=");
      _ret.append(this.isMandatory);
      _ret.append(",\n");
      _ret.append("long validFrom=");
      _ret.append(this.validFrom);
      _ret.append(",\n");
      _ret.append("long validTo=");
      _ret.append(this.validTo);
      _ret.append(",\n");
      _ret.append("com.evvalio.pma.idl.NV[] personalisationData=");
      _ret.append("{");
      // A null array prints as {null}, an empty one as {}, and two entries print as {a,b} with no
      // space after the comma.
      if (this.personalisationData == null)
        _ret.append(this.personalisationData);
      else
        for (int i=0; i<this.personalisationData.length; ++i)
        {
          _ret.append(this.personalisationData[i]);
          if (i < this.personalisationData.length -1)
            _ret.append(",");
        }
      _ret.append("}");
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

    // If this thread is already comparing this object, the nested call returns true only for the
    // exact object the outer call is comparing against, which ends cyclic comparisons.
    if ( !justCreated)
    {
      Object _cmpObj = _cmpMap.get(_currentThread);
      if (_cmpObj != null)
        return o == _cmpObj;
    }
    if (o instanceof com.evvalio.pma.idl.softcard.CurrentProductPartInfo)
    {
      _cmpMap.put(_currentThread, o);
      com.evvalio.pma.idl.softcard.CurrentProductPartInfo obj = (com.evvalio.pma.idl.softcard.CurrentProductPartInfo)o;
      boolean res = true;
      // Fields are compared in declaration order, and each later test runs only while res is still
      // true. References match when both are null or when equals agrees, so a null part equals
      // only a null part.
      res = (part == obj.part) ||
            (part != null && obj.part != null && part.equals(obj.part));
      if ( res)
      {
        res = isMandatory == obj.isMandatory;
        if ( res)
        {
          res = validFrom == obj.validFrom;
          if ( res)
          {
            res = validTo == obj.validTo;
            if ( res)
            {
              res = personalisationData.length == obj.personalisationData.length;
              for (int i=0; res && i<personalisationData.length; ++i)
                res = (personalisationData[i] == obj.personalisationData[i]) ||
                      (personalisationData[i] != null && obj.personalisationData[i] != null && personalisationData[i].equals(obj.personalisationData[i]));
            }
          }
        }
      }
      _cmpMap.remove(_currentThread);
      return res;
    }
    else return false;
  } // equals

} // class CurrentProductPartInfo
