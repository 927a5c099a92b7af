// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectType,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import java.io.Serializable;

/**
 * The type of a value in a configuration file: the class name of the value (null for the null
 * value). ObjectTypeConverter gives the labels used in the files.
 */
public class ObjectType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;

    /**
     * The type of a value.
     * @param value the value (null gives the null type)
     */
    public ObjectType(Object value) {
        this.type = value == null ? null : value.getClass().getName();
    }

    /**
     * A type given by name.
     * @param type the class name (or null for the null type)
     */
    public ObjectType(String type) {
        this.type = type;
    }

    /** @return the class name of the type, null for the null type */
    public String getType() {
        return type;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ObjectType)) {
            return false;
        }
        String other = ((ObjectType) o).type;
        return type == null ? other == null : type.equals(other);
    }

    public int hashCode() {
        return type == null ? 0 : type.hashCode();
    }

    public String toString() {
        return String.valueOf(type);
    }
}
