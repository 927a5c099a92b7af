/*
 * Describes a part that will come to the card: its ProductPartInfo, an array of Action values, and
 * two longs named toInstall and tillReady. toString and equals use the same per-thread guard as
 * the other structures that carry arrays. A re-entrant call on this object from the same thread
 * therefore ends with "..." or an identity check instead of recursing.
 */
package com.evvalio.pma.idl.softcard;

import java.util.Hashtable;

public final class FutureProductPartInfo implements org.omg.CORBA.portable.IDLEntity
{

  /**
   *  information about the future part being described 
   */
  public com.evvalio.pma.idl.softcard.ProductPartInfo part;

  /**
   *  the currently allowable action(s) on the part 
   */
  public com.evvalio.pma.idl.Action allowableActions[];

  /**
   *  time before the part will be installed 
   */
  public long toInstall;

  /**
   *  time till the service referenced by this part is ready 
   */
  public long tillReady;

  public FutureProductPartInfo ()
  {
  } // ctor

  /**
   * Keeps the given allowableActions array reference instead of copying it.
   */
  public FutureProductPartInfo (com.evvalio.pma.idl.softcard.ProductPartInfo _part, com.evvalio.pma.idl.Action[] _allowableActions, long _toInstall, long _tillReady)
  {
    part = _part;
    allowableActions = _allowableActions;
    toInstall = _toInstall;
    tillReady = _tillReady;
  } // ctor

  private transient Hashtable _printMap = null;

  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.softcard.FutureProductPartInfo {");
    Thread _currentThread = Thread.currentThread();
    boolean justCreated = false;
    // The outer test skips the lock once the map exists, and the inner test stops two racing
    // threads from each creating a map.
    if ( _printMap == null)
      synchronized (this)
      {
        if ( _printMap == null)
        {
          justCreated = true;
          _printMap = new Hashtable();
        }
      }

    if ( justCreated || _printMap.get(_currentThread) == null)
    {
      _printMap.put(_currentThread, this);
      _ret.append("\n");
      _ret.append("com.evvalio.pma.idl.softcard.ProductPartInfo part=");
      _ret.append(this.part);
      _ret.append(",\n");
      _ret.append("com.evvalio.pma.idl.Action[] allowableActions=");
      _ret.append("{");
      // A null actions array prints as {null}; three actions print as {a,b,c}, using each Action's
      // toString.
      if (this.allowableActions == null)
        _ret.append(this.allowableActions);
      else
        for (int i=0; i<this.allowableActions.length; ++i)
        {
          _ret.append(this.allowableActions[i]);
          if (i < this.allowableActions.length -1)
            _ret.append(",");
        }
      _ret.append("}");
      _ret.append(",\n");
      _ret.append("long toInstall=");
      _ret.append(this.toInstall);
      _ret.append(",\n");
      _ret.append("long tillReady=");
      _ret.append(this.tillReady);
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

    // This is skipped for the call that just created the map, since no entry can exist yet.
    // Otherwise, a stored entry means this thread is already comparing this object, and only that
    // same other object counts as equal.
    if ( !justCreated)
    {
      Object _cmpObj = _cmpMap.get(_currentThread);
      if (_cmpObj != null)
        return o == _cmpObj;
    }
    if (o instanceof com.evvalio.pma.idl.softcard.FutureProductPartInfo)
    {
      _cmpMap.put(_currentThread, o);
      com.evvalio.pma.idl.softcard.FutureProductPartInfo obj = (com.evvalio.pma.idl.softcard.FutureProductPartInfo)o;
      boolean res = true;
      res = (part == obj.part) ||
            (part != null && obj.part != null && part.equals(obj.part));
      if ( res)
      {
        // The array lengths must agree before elements are compared pair by pair. Each pair
        // matches when both are null or equals agrees, and the loop ends at the first mismatch.
        res = allowableActions.length == obj.allowableActions.length;
        for (int i=0; res && i<allowableActions.length; ++i)
          res = (allowableActions[i] == obj.allowableActions[i]) ||
                (allowableActions[i] != null && obj.allowableActions[i] != null && allowableActions[i].equals(obj.allowableActions[i]));
        if ( res)
        {
          // The two longs are compared last, and only after part and the actions have matched.
          res = toInstall == obj.toInstall;
          if ( res)
            res = tillReady == obj.tillReady;
        }
      }
      _cmpMap.remove(_currentThread);
      return res;
    }
    else return false;
  } // equals

} // class FutureProductPartInfo
