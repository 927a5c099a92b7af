// Replacement for the outside type com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.multiissuer;

/**
 * Thrown when a Scope has no Area of the given name.
 */
public class AreaNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String areaName;

    /**
     * @param scopeName the scope that was searched
     * @param areaName the name of the area that was not found
     */
    public AreaNotFoundException(String scopeName, String areaName) {
        super("Area not found: " + areaName + " in scope " + scopeName);
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
