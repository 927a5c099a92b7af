package com.evvalio.pma.datastorage;

import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

/******************************************************************************************************/
/**
 * <p>SimpleDataStoreElement is an element which may be stored in a SimpleDataStore.</p>
 * See {@link SimpleDataStore SimpleDataStore}
 *
 */


public class SimpleDataStoreElement extends EncodingDataStoreElement {


    public SimpleDataStoreElement() {
        super();
    } // end of SimpleDataStoreElement constructor


    /******************************************************************************************************/
    /**
     * constructor
     * @param name the name of the element (which is usesd to access the element in the DataStore).
     * @param value the value of the data in the DataStore element.
     */
    public SimpleDataStoreElement(String name, Object value) {
        super(name, value);
    } // end of SimpleDataStoreElement constructor


    /**
     * The alias gives the element a second name for lookup.
     */
    public SimpleDataStoreElement(String name, Object value, String aliasName) {
        super(name, value, aliasName);
    }

    /**
     * This constructor is useful for cloning the element
     *
     */
    public SimpleDataStoreElement(EncodingDataStoreElement element) {
        // Copy constructor; how far the copy goes is decided by EncodingDataStoreElement.
        super(element);
    }


} // end of SimpleDataStoreElement instance
