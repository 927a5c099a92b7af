package com.evvalio.sdsextension.creationdestination;

/**
 * This exception signifies that an object in the CreationDestination class is not unique.
 **/
public class DuplicateCreationDestinationException extends Exception {
    
    /**
     * inProblem becomes the exception message.
     */
    public DuplicateCreationDestinationException(String inProblem){
        super(inProblem);
    }
}
