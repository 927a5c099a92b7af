package com.evvalio.pma.utils;

import java.util.Iterator;

/**
 *  This is the interface that exceptions must conform to: an error code,
 *  an error message, an optional parent exception and the trail of parents.
 */

public interface I_PmaException  
{

   public int getErrorCode();

   public String getErrorMessage();

   public I_PmaException getParentException();
    
   /**
    * In PmaException the trail holds only the parents, nearest first.
    */
   public Iterator getExceptionTrail();

   


}
