package com.evvalio.pma.datastorage;

import com.evvalio.pma.configbeans.DataElementBean;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElementReferenceable;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStore;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

/******************************************************************************************************/
/**
 * <p>SimpleDataStore is a storage of DataStoreElements within a container; it creates
 * {@link SimpleDataStoreElement}s as its elements.</p>
 */



public class SimpleDataStore extends EncodingDataStore implements DataStoreElementReferenceable {

    /******************************************************************************************************/
    /**
     * Creates a simple element for this data store.
     */
    protected EncodingDataStoreElement makeNewElement(String name, Object value) {
        return new SimpleDataStoreElement(name, value);
    }

    /**
     * The alias form passes the alias to the element so it can be looked up by that name too.
     */
    protected EncodingDataStoreElement makeNewElement(String name, Object value, String aliasName) {
        return new SimpleDataStoreElement(name, value, aliasName);
    }


    /**
     * Used to construct the config beans describing this DataStore object
     */
     public DataElementBean[] constructConfigBean() {
        // Delegates to DataStoreHelper, the same helper the static form uses for any DataStore.
        return DataStoreHelper.constructConfigBean(this);
     }

     /**
     * Used to construct the config beans describing the given DataStore object
     */
     public static DataElementBean[] constructConfigBean(DataStore ds) {
        return DataStoreHelper.constructConfigBean(ds);
     }

} // end of SimpleDataStore instance
