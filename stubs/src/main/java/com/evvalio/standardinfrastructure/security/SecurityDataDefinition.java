// Replacement for the outside type com.evvalio.standardinfrastructure.security.SecurityDataDefinition,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One item that a SecurityDataSetTemplate asks for: the name of the security data and the alias
 * it is published under.
 *
 * Persistent fields: primaryKey (BigDecimal, sequenced id), name (String), aliasName (String),
 * tl_template (SecurityDataSetTemplate, 1:1 back-pointer, the foreign key of
 * SecurityDataSetTemplate.definitions).
 */
public class SecurityDataDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal primaryKey;
    private String name;
    private String aliasName;
    private SecurityDataSetTemplate tl_template;

    /**
     * No-args constructor for EclipseLink.
     */
    public SecurityDataDefinition() {
    }

    public String getName() {
        return name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String toString() {
        return "SecurityDataDefinition[" + name + " as " + aliasName + "]";
    }
}
