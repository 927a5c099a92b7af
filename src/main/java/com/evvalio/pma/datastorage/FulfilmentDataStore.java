package com.evvalio.pma.datastorage;

import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

import java.io.Serializable;

/**
 * A SimpleDataStore variant whose makeNewElement override builds each new element as a
 * FulfilmentDataStoreElement holding the given name and value.
 */
public class FulfilmentDataStore extends SimpleDataStore implements Serializable {
    @Override
    protected EncodingDataStoreElement makeNewElement(String name, Object value){ 
        return new FulfilmentDataStoreElement(name, value);
    }
}
