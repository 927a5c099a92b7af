/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.datastorage.DataStoreElementValue,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

/**
 * Marks an object meant to be held as the value of a data-store element; it is stored by value (serialized).
 */
public interface DataStoreElementValue {
}
