// Replacement for the outside type com.evvalio.standardinfrastructure.security.SecurityDataException,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

/**
 * Thrown when security data is missing or of the wrong kind.
 */
public class SecurityDataException extends Exception {

    private static final long serialVersionUID = 1L;
}
