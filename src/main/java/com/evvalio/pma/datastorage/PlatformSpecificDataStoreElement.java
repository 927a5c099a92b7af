package com.evvalio.pma.datastorage;

import java.io.Serializable;

/**
 * Element type created by PlatformSpecificDataStore; it adds no state or behaviour to
 * SimpleDataStoreElement.
 */
public class PlatformSpecificDataStoreElement extends SimpleDataStoreElement implements Serializable {

    /******************************************************************************************************/
    /**
     * default constructor
     */
    public PlatformSpecificDataStoreElement() {
        super();
    } // end of PlatformSpecificDataStoreElement constructor

    /******************************************************************************************************/
    /**
     * constructor
     * @param name the name of the element (which is usesd to access the element in the DataStore).
     * @param value the value of the data in the DataStore element.
     */
    public PlatformSpecificDataStoreElement(String name, Object value) {
        // Name and value are passed straight to the superclass; no extra checks are made here.
        super(name, value);
    } // end of PlatformSpecificDataStoreElement constructor

}
