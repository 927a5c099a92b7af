package com.evvalio.sdsextension.creationdestination;

/**
 * This exception signifies that no preferred stock reference is available for a creation.
 **/
public class NoPreferedStockReferenceAvailableException extends Exception {
    /**
     * Declared by getPreferedStockReferenceForCreation; inProblem becomes the message.
     */
    public NoPreferedStockReferenceAvailableException(String inProblem){
        super(inProblem);
    }
}
