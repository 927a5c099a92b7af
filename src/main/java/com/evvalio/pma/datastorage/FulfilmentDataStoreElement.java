package com.evvalio.pma.datastorage;

import java.io.Serializable;

/**
 * A serializable SimpleDataStoreElement subtype that only forwards its two constructors to the
 * parent, adding no state.
 */
public class FulfilmentDataStoreElement extends SimpleDataStoreElement implements Serializable {

    public FulfilmentDataStoreElement() {
        super();
    }

    public FulfilmentDataStoreElement(String name, Object value) {
        super(name,  value);
    }
}
