/*
 * A SimpleDataStore variant whose makeNewElement override builds each new element as a
 * BusinessDataStoreElement holding the given name and value.
 */
package com.evvalio.pma.datastorage;

import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

import java.io.Serializable;

public class BusinessDataStore extends SimpleDataStore implements Serializable {
    @Override
    protected EncodingDataStoreElement makeNewElement(String name, Object value){ 
        return new BusinessDataStoreElement(name, value);
    }
}
