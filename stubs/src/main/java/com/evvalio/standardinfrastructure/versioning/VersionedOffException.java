// Replacement for the outside type com.evvalio.standardinfrastructure.versioning.VersionedOffException,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.versioning;

/**
 * Thrown when a versioned-off object is asked to change.
 */
public class VersionedOffException extends Exception {

    private static final long serialVersionUID = 1L;

    public VersionedOffException(String message) {
        super(message);
    }
}
