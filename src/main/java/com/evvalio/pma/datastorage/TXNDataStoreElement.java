package com.evvalio.pma.datastorage;

import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

/**
 * Adds nothing to EncodingDataStoreElement; every constructor only passes its arguments up.
 */
public class TXNDataStoreElement extends EncodingDataStoreElement {

    public TXNDataStoreElement() {
        super();
    } // end of TXNDataStoreElement constructor

    public TXNDataStoreElement(String name, Object value) {
        super(name, value);
    } // end of TXNDataStoreElement constructor

    public TXNDataStoreElement(String name, Object value, String aliasName) {
        super(name, value, aliasName);
    }


    /**
     * This constructor is useful for cloning the element
     *
     */
    public TXNDataStoreElement(EncodingDataStoreElement element) {
        super(element);
    }
}
