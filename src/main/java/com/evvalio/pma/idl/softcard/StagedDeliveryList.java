/*
 * Holds a set of Delivery entries, a collection URL string and a pending-request flag as a CORBA
 * IDL struct. Its toString and equals each keep a lazily created table, keyed by the current
 * thread, that marks when that thread is already working on this object. That table stops the
 * method from recursing without end if the object can be reached again through its own deliveries.
 * Each method adds its entry before descending into the fields and removes it before returning
 * normally.
 */
package com.evvalio.pma.idl.softcard;

import java.util.Hashtable;

import org.omg.CORBA.portable.IDLEntity;

public final class StagedDeliveryList implements IDLEntity
{
  public Delivery deliveries[];
  public String collectionurl;
  public boolean requestPending;

  public StagedDeliveryList() 
  {
  } // ctor

  public StagedDeliveryList(Delivery[] _deliveries, String _collectionurl, boolean _requestPending)
  {
    deliveries = _deliveries;
    collectionurl = _collectionurl;
    requestPending = _requestPending;
  } // ctor

  /**
   * Maps each thread to this object while that thread is inside toString; it is transient, so it
   * is never serialised and starts out null.
   */
  private transient Hashtable _printMap = null; 
  public String toString()
  {
    StringBuffer _ret = new StringBuffer( "struct com.evvalio.pma.idl.softcard.StagedDeliveryList {");
    Thread _currentThread = Thread.currentThread();
    boolean justCreated = false;
    // Checked once more inside the lock, so two threads racing here end up sharing a single table.
    if(_printMap==null)
    {
      synchronized(this)
      {
        if(_printMap==null)
        {
          justCreated = true;
          _printMap = new Hashtable();
        }
      }
    }
    // A thread that already has an entry is re-entering toString on this object, so it prints only
    // a stub to break the cycle.
    if(justCreated || _printMap.get(_currentThread)==null)
    {
      _printMap.put(_currentThread, this);
    }
    else
    {
      _ret.append("...}");
      return _ret.toString();
    }

    _ret.append("\n");
    _ret.append( "com.evvalio.pma.idl.softcard.Delivery[] deliveries=" );
    _ret.append( "{" );
    // A null array prints as {null}, and an empty one prints as {}.
    if ( deliveries == null )
    {
      _ret.append( deliveries );
    }
    else
    {
      for ( int i = 0; i < deliveries.length; i++ )
      {
        _ret.append ( deliveries[i] );
        // Separators go only between elements, so three deliveries produce a,b,c with no trailing
        // comma.
        if ( i < deliveries.length - 1 ) _ret.append( "," );
      }
    }
    _ret.append("}");
    _ret.append(",\n");
    _ret.append( "java.lang.String collectionurl=" );
    _ret.append(  (collectionurl != null ? '"'+collectionurl+'"' : null ) );
    _ret.append(",\n");
    _ret.append( "boolean requestPending=" );
    _ret.append( requestPending );
    _ret.append("\n");
    // Removed before returning, so the next top-level toString call on this thread prints the full
    // struct again.
    _printMap.remove(_currentThread);
    _ret.append("}");
    return _ret.toString();
  } // toString

  /**
   * Per-thread record of the object that equals is currently comparing this one against, used to
   * cut off recursive comparisons.
   */
  private transient Hashtable _cmpMap = null;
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
    Thread _currentThread = Thread.currentThread();
    boolean justCreated = false;
    if(_cmpMap==null)
    {
      synchronized(this)
      {
        if(_cmpMap==null)
        {
          justCreated = true;
          _cmpMap = new Hashtable();
        }
      }
    }
    // If this thread is already comparing this object, the nested call returns identity with the
    // recorded partner and does not recurse.
    if(!justCreated)
    {
      Object _cmpObj = _cmpMap.get(_currentThread);
      if(_cmpObj!=null)
      {
        return (o == _cmpObj);
      }
    }

    if (o instanceof StagedDeliveryList)
    {
      // Recorded before the deliveries are compared, because Delivery.equals could lead back into
      // this method.
      _cmpMap.put(_currentThread, o);
      StagedDeliveryList obj = (StagedDeliveryList) o;
      boolean res = true;
      res = (deliveries.length == obj.deliveries.length);
      if (res)
      {
        // Stops at the first unequal pair, and two null entries in the same slot count as equal.
        for (int i = 0; res && i < deliveries.length; i++)
          res = (deliveries[i]==obj.deliveries[i]) || (deliveries[i]!=null && obj.deliveries[i]!=null && deliveries[i].equals(obj.deliveries[i]));
      }
      if (res)
      {
        res = (collectionurl==obj.collectionurl) || (collectionurl!=null && obj.collectionurl!=null && collectionurl.equals(obj.collectionurl));
        if (res)
        {
          res = (requestPending == obj.requestPending);
        }
      }
      // Cleared before returning, so later comparisons on this thread start fresh.
      _cmpMap.remove(_currentThread);
      return res;
    }
    else
    {
      return false;
    }
  } // equals

} // class StagedDeliveryList
