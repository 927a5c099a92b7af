/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.datastorage.DataStoreElement,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

/**
 * A named value in a {@link DataStore}.
 */
public interface DataStoreElement {

    String getName();

    /** A second name under which the element can be found, or null. */
    String getAliasName();

    /** The name of the kind of value held ("String", "byte[]", "Integer", "Date", "Serializable", ...). */
    String getEncoding();

    /** The value. */
    Object getValue();

    /** The value as it was stored, with its own type. */
    Object getTrueValue();
}
