/*
 * Keeps data store elements in its own name-keyed map, which getElement and getElements read, and
 * returns them by name or as a read-only iteration.
 */
package com.evvalio.pma.datastorage;

import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class ScriptBusinessCommandDataStoreElementItemAdapter extends SimpleDataStore implements Serializable {

    HashMap itemMap = new HashMap();

    public void addElement(DataStoreElement anElement) {
        if (anElement != null) {
            // A later element with the same name replaces the earlier one, and null elements are
            // ignored.
            itemMap.put(anElement.getName(), anElement);
        }
    }

    public DataStoreElement getElement(String name) {

        return (DataStoreElement) itemMap.get(name);

    }

    public Iterator getElements() {
        return Collections.unmodifiableMap(itemMap).values().iterator();
    }



}
