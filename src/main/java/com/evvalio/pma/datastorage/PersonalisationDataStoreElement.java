package com.evvalio.pma.datastorage;

import java.io.Serializable;

/**
 * A serializable SimpleDataStoreElement subtype that only forwards its two constructors to the
 * parent, adding no state of its own.
 */
public class PersonalisationDataStoreElement extends SimpleDataStoreElement implements Serializable {

    public PersonalisationDataStoreElement() {
        super();
    }

    public PersonalisationDataStoreElement(String name, Object value) {
        super(name,  value);
    }
}
