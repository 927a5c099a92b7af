// Replacement for the outside type com.evvalio.standardinfrastructure.versioning.DuplicateTrailException,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.versioning;

/**
 * Thrown when a version trail of the same id and classification exists already in the scope.
 */
public class DuplicateTrailException extends Exception {

    private static final long serialVersionUID = 1L;

    public DuplicateTrailException(String message) {
        super(message);
    }
}
