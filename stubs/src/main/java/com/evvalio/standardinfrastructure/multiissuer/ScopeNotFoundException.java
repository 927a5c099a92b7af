// Replacement for the outside type com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.multiissuer;

/**
 * Thrown when no Scope of the given name exists.
 */
public class ScopeNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String scopeName;

    /**
     * @param scopeName the name of the scope that was not found
     */
    public ScopeNotFoundException(String scopeName) {
        super("Scope not found: " + scopeName);
        this.scopeName = scopeName;
    }

    public String getScopeName() {
        return scopeName;
    }
}
