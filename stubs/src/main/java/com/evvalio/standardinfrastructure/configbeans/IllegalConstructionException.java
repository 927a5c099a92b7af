// Replacement for the outside type com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configbeans;

/**
 * Thrown when a config bean cannot be built from its source or an object cannot be built from
 * its config bean.
 */
public class IllegalConstructionException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalConstructionException(String message) {
        super(message);
    }

    public IllegalConstructionException(String message, Throwable cause) {
        super(message, cause);
    }
}
