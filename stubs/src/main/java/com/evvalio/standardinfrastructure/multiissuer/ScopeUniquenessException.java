// Replacement for the outside type com.evvalio.standardinfrastructure.multiissuer.ScopeUniquenessException,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.multiissuer;

/**
 * Thrown when a name that must be unique within a Scope is already used there.
 */
public class ScopeUniquenessException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param scopeName the scope in which the name is taken
     * @param className the class of the object whose name is taken
     * @param name the name that is taken
     */
    public ScopeUniquenessException(String scopeName, String className, String name) {
        super("Name " + name + " of " + className + " is already used in scope " + scopeName);
    }
}
