// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.jaxb.Jaxb1eaMarshallableObject,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.jaxb;

/**
 * Marks the JAXB classes of the configuration files (com.evvalio.affinaconfig.generated).
 */
public interface Jaxb1eaMarshallableObject {
}
