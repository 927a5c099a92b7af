package com.evvalio.pma.operation;

import java.util.Iterator;

/** 
 * 
 * This interface enables PMA entities to supply data for a CardOperation.
 *  
 **/

public interface OperationSupplier extends OperationExtension {

    /** 
     returns an iterator across the data supply for the given operation
     **/
    public Iterator getDataSupplyFor( CardOperation op );

}
