/*
 * Subclass of SimpleDataStore whose two-argument makeNewElement returns
 * PlatformSpecificDataStoreElement instances, so elements created through that factory hook have
 * the platform-specific type.
 */
package com.evvalio.pma.datastorage;

import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

import java.io.Serializable;

public class PlatformSpecificDataStore extends SimpleDataStore implements Serializable {

    /******************************************************************************************************/
    /**
     * Creates a platform specific element for this data store.
     */
    protected EncodingDataStoreElement makeNewElement(String name, Object value) {
        return new PlatformSpecificDataStoreElement(name, value);
    }


}
