package com.evvalio.pma.datastorage;

import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

import java.io.Serializable;

/**
 * A SimpleDataStore variant whose makeNewElement override builds each new element as a
 * PersonalisationDataStoreElement holding the given name and value.
 */
public class PersonalisationDataStore extends SimpleDataStore implements Serializable {
    @Override
    protected EncodingDataStoreElement makeNewElement(String name, Object value){ 
        return new PersonalisationDataStoreElement(name, value);
    }
}
