// Replacement for the outside type com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configbeans;

/**
 * Thrown when a version of a configuration object that already exists is created again.
 */
public class DuplicateVersionException extends Exception {

    private static final long serialVersionUID = 1L;

    public DuplicateVersionException(String message) {
        super(message);
    }
}
