/*
 * A serializable SimpleDataStoreElement subtype that only forwards its two constructors to the
 * parent, adding no state.
 */
package com.evvalio.pma.datastorage;

import java.io.Serializable;

public class BusinessDataStoreElement extends SimpleDataStoreElement implements Serializable {

    public BusinessDataStoreElement() {
        super();
    }

    public BusinessDataStoreElement(String name, Object value) {
        super(name,  value);
    }
}
