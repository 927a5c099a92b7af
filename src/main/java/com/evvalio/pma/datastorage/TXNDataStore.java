/*
 * Encoding data store whose factory hooks create SimpleDataStoreElement instances, with or without
 * an alias name. It delegates building the config bean description, of itself or of any given data
 * store, to DataStoreHelper.
 */
package com.evvalio.pma.datastorage;

import com.evvalio.pma.configbeans.DataElementBean;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElementReferenceable;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStore;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

public class TXNDataStore extends EncodingDataStore implements DataStoreElementReferenceable {

    protected EncodingDataStoreElement makeNewElement(String name, Object value) {
        return new SimpleDataStoreElement(name, value);
    }

    protected EncodingDataStoreElement makeNewElement(String name, Object value, String aliasName) {
        return new SimpleDataStoreElement(name, value, aliasName);
    }

    /**
     * Used to construct the config beans describing this DataStore object
     */
     public DataElementBean[] constructConfigBean() {
        return DataStoreHelper.constructConfigBean(this);
     }

     /**
     * Used to construct the config beans describing the given DataStore object
     */
     public static DataElementBean[] constructConfigBean(DataStore ds) {
        // The static form lets a caller describe any DataStore, not only a TXNDataStore, without
        // needing an instance of this class.
        return DataStoreHelper.constructConfigBean(ds);
     }
}
