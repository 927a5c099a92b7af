/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.datastorage.DataStoreException,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

/**
 * A data store could not do what was asked.
 */
public class DataStoreException extends Exception {

    public DataStoreException(String message) {
        super(message);
    }
}
