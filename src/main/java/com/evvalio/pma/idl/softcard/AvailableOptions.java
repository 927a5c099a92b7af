/*
 * Carries a product's name, id and version, two memory figures and arrays of current and future
 * part info as a record with public fields. toString and equals walk the fields in declaration
 * order and hand array entries to the elements' own toString and equals. Each keeps a per-thread
 * marker in a lazily created transient Hashtable, so a call that comes back to the same object on
 * the same thread stops instead of recursing. The constructor stores the caller's arrays as given,
 * without copying.
 */
package com.evvalio.pma.idl.softcard;

import java.util.Hashtable;

import org.omg.CORBA.portable.IDLEntity;

public final class AvailableOptions implements IDLEntity
{
  public String name;

  public String id;

  public String version;

  public long cardMemory;

  public long availableMemory;

  public CurrentProductPartInfo currentState[];

  public FutureProductPartInfo futureState[];

  public AvailableOptions() { }

  public AvailableOptions(String name, String id, String version, long cardMemory, long availableMemory, CurrentProductPartInfo[] currentState, FutureProductPartInfo[] futureState) {
    this.name = name;
    this.id = id;
    this.version = version;
    this.cardMemory = cardMemory;
    this.availableMemory = availableMemory;
    this.currentState = currentState;
    this.futureState = futureState;
  }

  /**
   * Threads currently inside toString on this object; built on first use and left out of
   * serialization.
   */
  private transient Hashtable _printMap=null;

  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.softcard." + "AvailableOptions" + " {");
    boolean justCreated=false;
    Thread _currentThread = Thread.currentThread();

    // Creation happens under the object lock so two threads cannot each install a map; a map
    // created just now holds no entries, so the lookup is skipped.
    synchronized(this) { if(_printMap==null) { justCreated=true; _printMap = new Hashtable(); } }
    // An entry for this thread means toString is already running higher on this thread's stack, so
    // the output is cut short to end the cycle.
    if(!justCreated && _printMap.get(_currentThread)!=null) { _ret.append("...}"); return _ret.toString(); }
    _printMap.put(_currentThread,this);

    _ret.append("\n");
    // Non-null strings are printed inside double quotes; a null prints as the bare word null.
    _ret.append("java.lang.String name="); _ret.append(((name!=null)?('"' + name + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String id="); _ret.append(((id!=null)?('"' + id + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String version="); _ret.append(((version!=null)?('"' + version + '"'):null)); _ret.append(",\n");
    _ret.append("long cardMemory="); _ret.append(cardMemory); _ret.append(",\n");
    _ret.append("long availableMemory="); _ret.append(availableMemory); _ret.append(",\n");
    // A null array prints as {null} and an empty one as {}; two elements a and b print as {a,b},
    // with no trailing comma.
    _ret.append("com.evvalio.pma.idl.softcard.CurrentProductPartInfo[] currentState="); _ret.append("{"); if(currentState==null) _ret.append(currentState); else { for(int i=0;i<currentState.length;i++) { _ret.append(currentState[i]); if(i<currentState.length-1) _ret.append(","); } } _ret.append("}"); _ret.append(",\n");
    _ret.append("com.evvalio.pma.idl.softcard.FutureProductPartInfo[] futureState="); _ret.append("{"); if(futureState==null) _ret.append(futureState); else { for(int i=0;i<futureState.length;i++) { _ret.append(futureState[i]); if(i<futureState.length-1) _ret.append(","); } } _ret.append("}"); _ret.append("\n");

    _printMap.remove(_currentThread);

    _ret.append("}");
    return _ret.toString();
  }

  /**
   * For each thread, the object this one is currently being compared with, used to stop cycles in
   * equals.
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

      // On re-entry from the same thread, the nested comparison is answered by identity with the
      // stored partner instead of comparing fields again.
      if(_cmpObj != null)
        return o == _cmpObj;
    }

    if(o instanceof AvailableOptions)
    {
      // Registered only after the type check, so an argument of another type leaves no entry.
      _cmpMap.put(_currentThread,o);

      AvailableOptions obj = (AvailableOptions)o;
      boolean res = true;

      // Strings match when both are null, the same reference, or equal; the nested ifs stop at the
      // first field that differs.
      res = (this.name == obj.name || (this.name !=null && obj.name !=null && this.name.equals(obj.name)));
      if(res)
      {
        res = (this.id == obj.id || (this.id !=null && obj.id !=null && this.id.equals(obj.id)));
        if(res)
        {
          res = (this.version == obj.version || (this.version !=null && obj.version !=null && this.version.equals(obj.version)));
          if(res)
          {
            res = (this.cardMemory == obj.cardMemory);
            if(res)
            {
              res = (this.availableMemory == obj.availableMemory);
              if(res)
              {
                // A null currentState or futureState is allowed on either side, as for the
                // string fields.
                res = (this.currentState == obj.currentState || (this.currentState != null && obj.currentState != null && this.currentState.length == obj.currentState.length));
                // The loop is skipped when both fields refer to the same array, both null
                // included, so a null array is never indexed.
                for(int i=0;res && this.currentState != obj.currentState && i<this.currentState.length;i++) res = (this.currentState[i] == obj.currentState[i] || (this.currentState[i] !=null && obj.currentState[i] !=null && this.currentState[i].equals(obj.currentState[i])));
                if(res)
                {
                  res = (this.futureState == obj.futureState || (this.futureState != null && obj.futureState != null && this.futureState.length == obj.futureState.length));
                  for(int i=0;res && this.futureState != obj.futureState && i<this.futureState.length;i++) res = (this.futureState[i] == obj.futureState[i] || (this.futureState[i] !=null && obj.futureState[i] !=null && this.futureState[i].equals(obj.futureState[i])));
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

    return false;
  }

}
