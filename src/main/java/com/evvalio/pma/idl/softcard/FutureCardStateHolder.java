package com.evvalio.pma.idl.softcard;

/**
 *  list of parts coming to the card in the future 
 */
public final class FutureCardStateHolder
{
  /**
   * The array passed in is stored as given; its default is null.
   */
  public com.evvalio.pma.idl.softcard.FutureProductPartInfo value[] = null;

  public FutureCardStateHolder ()
  {
  }

  public FutureCardStateHolder (com.evvalio.pma.idl.softcard.FutureProductPartInfo[] initialValue)
  {
    value = initialValue;
  }

}
