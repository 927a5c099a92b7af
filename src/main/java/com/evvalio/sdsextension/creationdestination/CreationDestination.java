package com.evvalio.sdsextension.creationdestination;

import org.omg.CORBA.StringHolder;

/**
 * This interface represents the extension of the SDS to allow a piece of functioncode to execute creations;
 * the partner functional code requires this so it knows how to construct the PMAProductPart required for
 * linking the object created to the PMA11 system.
 */
public interface CreationDestination {
    public String getPMAStockReference(String whichPMAProductPartAnswerIsFor);
    /**
     * Both answers come back through the StringHolder out-parameters; when none is available the
     * exception is thrown instead.
     */
    public void getPreferedStockReferenceForCreation(String[] inStockRef, String inSupplyScopeRef, StringHolder outPreferedStockRef,
                                                     StringHolder outPMAProductName) throws NoPreferedStockReferenceAvailableException;
}
