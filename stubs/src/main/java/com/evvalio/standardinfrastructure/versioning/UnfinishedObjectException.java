// Replacement for the outside type com.evvalio.standardinfrastructure.versioning.UnfinishedObjectException,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.versioning;

/**
 * Thrown when an object is versioned off before it is completely constructed.
 */
public class UnfinishedObjectException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnfinishedObjectException(String message) {
        super(message);
    }
}
