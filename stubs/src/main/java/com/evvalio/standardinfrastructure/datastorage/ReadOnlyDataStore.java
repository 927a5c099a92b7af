/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.datastorage.ReadOnlyDataStore,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.util.Iterator;

/**
 * A read-only view of another store: it answers the other store's elements and accepts no new ones.
 */
public class ReadOnlyDataStore implements DataStore {

    private final DataStore store;

    public ReadOnlyDataStore(DataStore store) {
        this.store = store;
    }

    public DataStoreElement getElement(String name) {
        return (store == null) ? null : store.getElement(name);
    }

    public Iterator getElements() {
        final Iterator elements = (store == null) ? java.util.Collections.emptyIterator() : store.getElements();
        return new Iterator() {
            public boolean hasNext() {
                return elements.hasNext();
            }

            public Object next() {
                return elements.next();
            }
        };
    }

    public void addElement(Object element) {
        throw new UnsupportedOperationException("the data store is read only");
    }
}
