/*
 * Holds a card's product name, id and version, plastic and PAN sequence numbers, card id, two long
 * bounds validFrom and validTo, platform type, available memory and status, plus an array of
 * current part info and an NV array, all as public fields. equals checks the strings and numbers
 * one after another, then both arrays element by element, stopping at the first mismatch; toString
 * builds labelled multi-line text. Both methods guard against recursion on one thread by keeping
 * that thread's in-progress object in a lazily created transient Hashtable, removed again before
 * they return. The constructor keeps the given arrays without copying.
 */
package com.evvalio.pma.idl.softcard;

import com.evvalio.pma.idl.NV;

import java.util.Hashtable;

import org.omg.CORBA.portable.IDLEntity;

public final class CardManifest implements IDLEntity
{
  public String prodName;

  public String prodId;

  public String prodVersion;

  public String plastNumber;

  public String PANSequenceNumber;

  public String crdId;

  public long validFrom;

  public long validTo;

  public String platType;

  public long availableMemory;

  public int status;

  public CurrentProductPartInfo currentPartInfoList[];

  public NV businessData[];

  public CardManifest() { }

  public CardManifest(String prodName, String prodId, String prodVersion, String plastNumber, String PANSequenceNumber, String crdId, long validFrom, long validTo, String platType, long availableMemory, int status, CurrentProductPartInfo[] currentPartInfoList, NV[] businessData) {
    this.prodName = prodName;
    this.prodId = prodId;
    this.prodVersion = prodVersion;
    this.plastNumber = plastNumber;
    this.PANSequenceNumber = PANSequenceNumber;
    this.crdId = crdId;
    this.validFrom = validFrom;
    this.validTo = validTo;
    this.platType = platType;
    this.availableMemory = availableMemory;
    this.status = status;
    this.currentPartInfoList = currentPartInfoList;
    this.businessData = businessData;
  }

  /**
   * Threads currently running toString on this manifest, created lazily and not serialized.
   */
  private transient Hashtable _printMap=null;

  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.evvalio.pma.idl.softcard." + "CardManifest" + " {");
    boolean justCreated=false;
    Thread _currentThread = Thread.currentThread();

    // The lock only guards creation of the map; a map that was just created cannot already hold
    // this thread, which is why the lookup below is skipped.
    synchronized(this) { if(_printMap==null) { justCreated=true; _printMap = new Hashtable(); } }
    // Reaching this object again on the same thread during printing yields the short form instead
    // of endless recursion.
    if(!justCreated && _printMap.get(_currentThread)!=null) { _ret.append("...}"); return _ret.toString(); }
    _printMap.put(_currentThread,this);

    _ret.append("\n");
    // Null strings are written unquoted as null, so a null and the text "null" can be told apart.
    _ret.append("java.lang.String prodName="); _ret.append(((prodName!=null)?('"' + prodName + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String prodId="); _ret.append(((prodId!=null)?('"' + prodId + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String prodVersion="); _ret.append(((prodVersion!=null)?('"' + prodVersion + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String plastNumber="); _ret.append(((plastNumber!=null)?('"' + plastNumber + '"'):null)); _ret.append(",\n");
    _ret.append("java.lang.String crdId="); _ret.append(((crdId!=null)?('"' + crdId + '"'):null)); _ret.append(",\n");
    // Longs and the int status are appended as decimal numbers.
    _ret.append("long validFrom="); _ret.append(validFrom); _ret.append(",\n");
    _ret.append("long validTo="); _ret.append(validTo); _ret.append(",\n");
    _ret.append("java.lang.String platType="); _ret.append(((platType!=null)?('"' + platType + '"'):null)); _ret.append(",\n");
    _ret.append("long availableMemory="); _ret.append(availableMemory); _ret.append(",\n");
    _ret.append("int status="); _ret.append(status); _ret.append(",\n");
    // A null list prints as {null} and an empty one as {}; three entries print as {a,b,c}.
    _ret.append("com.evvalio.pma.idl.softcard.CurrentProductPartInfo[] currentPartInfoList="); _ret.append("{"); if(currentPartInfoList==null) _ret.append(currentPartInfoList); else { for(int i=0;i<currentPartInfoList.length;i++) { _ret.append(currentPartInfoList[i]); if(i<currentPartInfoList.length-1) _ret.append(","); } } _ret.append("}"); _ret.append(",\n");
    _ret.append("com.evvalio.pma.idl.NV[] businessData="); _ret.append("{"); if(businessData==null) _ret.append(businessData); else { for(int i=0;i<businessData.length;i++) { _ret.append(businessData[i]); if(i<businessData.length-1) _ret.append(","); } } _ret.append("}"); _ret.append("\n");

    // Clearing this thread's entry lets the next toString call on it print in full.
    _printMap.remove(_currentThread);

    _ret.append("}");
    return _ret.toString();
  }

  /**
   * Per-thread partner of an equals call in progress on this manifest.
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

      // A nested call on the same thread compares by identity with the partner stored at the outer
      // level, so cyclic structures end the comparison.
      if(_cmpObj != null)
        return o == _cmpObj;
    }

    if(o instanceof CardManifest)
    {
      // Stored only once the argument is known to be a CardManifest.
      _cmpMap.put(_currentThread,o);

      CardManifest obj = (CardManifest)o;
      boolean res = true;

      // Each string test passes for two nulls, the same reference, or two equal strings; a null
      // against a non-null fails.
      res = (this.prodName == obj.prodName || (this.prodName !=null && obj.prodName !=null && this.prodName.equals(obj.prodName)));
      if(res)
      {
        res = (this.prodId == obj.prodId || (this.prodId !=null && obj.prodId !=null && this.prodId.equals(obj.prodId)));
        if(res)
        {
          res = (this.prodVersion == obj.prodVersion || (this.prodVersion !=null && obj.prodVersion !=null && this.prodVersion.equals(obj.prodVersion)));
          if(res)
          {
            res = (this.plastNumber == obj.plastNumber || (this.plastNumber !=null && obj.plastNumber !=null && this.plastNumber.equals(obj.plastNumber)));
            if(res)
            {
              // Both string fields must pass for res to stay true; if the first fails, the second
              // is not evaluated.
              res = (this.PANSequenceNumber == obj.PANSequenceNumber || (this.PANSequenceNumber !=null && obj.PANSequenceNumber !=null && this.PANSequenceNumber.equals(obj.PANSequenceNumber)))
                && (this.crdId == obj.crdId || (this.crdId !=null && obj.crdId !=null && this.crdId.equals(obj.crdId)));
              if(res)
              {
                // validFrom and validTo are compared as exact long values.
                res = (this.validFrom == obj.validFrom);
                if(res)
                {
                  res = (this.validTo == obj.validTo);
                  if(res)
                  {
                    res = (this.platType == obj.platType || (this.platType !=null && obj.platType !=null && this.platType.equals(obj.platType)));
                    if(res)
                    {
                      res = (this.availableMemory == obj.availableMemory);
                      if(res)
                      {
                        res = (this.status == obj.status);
                        if(res)
                        {
                          // A null currentPartInfoList or businessData equals only a null on the other side.
                          res = (this.currentPartInfoList == obj.currentPartInfoList || (this.currentPartInfoList != null && obj.currentPartInfoList != null && this.currentPartInfoList.length == obj.currentPartInfoList.length));
                          // After the length test, a null list here means the other side is null
                          // too, so the null check keeps the loop from indexing it; for two lists
                          // of length 2 each pair of entries is compared in turn and a mismatch at
                          // index 0 ends the loop.
                          for(int i=0;res && this.currentPartInfoList != null && i<this.currentPartInfoList.length;i++) res = (this.currentPartInfoList[i] == obj.currentPartInfoList[i] || (this.currentPartInfoList[i] !=null && obj.currentPartInfoList[i] !=null && this.currentPartInfoList[i].equals(obj.currentPartInfoList[i])));
                          if(res)
                          {
                            res = (this.businessData == obj.businessData || (this.businessData != null && obj.businessData != null && this.businessData.length == obj.businessData.length));
                            // Entries pass when both are null, the same reference, or equal by the
                            // element's equals.
                            for(int i=0;res && this.businessData != null && i<this.businessData.length;i++) res = (this.businessData[i] == obj.businessData[i] || (this.businessData[i] !=null && obj.businessData[i] !=null && this.businessData[i].equals(obj.businessData[i])));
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
      }

      // Clearing the entry lets later comparisons on this thread run in full.
      _cmpMap.remove(_currentThread);
      return res;
    }

    return false;
  }

}
