/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.datastorage.DataStoreElementReferenceable,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

/**
 * Marks a persistent object that a data-store element may hold by reference (the element stores a reference to
 * the object's row, not a copy of it): SimpleDataStore, TXNDataStore, SecurityDataSetGroup,
 * ClassifiedSecurityDataSetGroup.
 */
public interface DataStoreElementReferenceable {
}
