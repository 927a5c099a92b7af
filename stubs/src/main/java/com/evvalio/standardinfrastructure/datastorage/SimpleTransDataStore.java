/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.datastorage.SimpleTransDataStore,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A data store kept in memory only (never persisted), for data put together during one piece of work. Elements
 * are held as {@link SimpleTransDataStoreElement} copies, by name; a later element replaces one of the same name.
 */
public class SimpleTransDataStore implements DataStore, Serializable {

    private final Map<String, SimpleTransDataStoreElement> elements =
            new LinkedHashMap<String, SimpleTransDataStoreElement>();

    /**
     * Adds a copy of a DataStoreElement (null is ignored).
     */
    public void addElement(Object element) {
        if (element == null) {
            return;
        }
        if (!(element instanceof DataStoreElement)) {
            throw new IllegalArgumentException("not a data store element: " + element.getClass().getName());
        }
        DataStoreElement e = (DataStoreElement) element;
        SimpleTransDataStoreElement copy = (e instanceof SimpleTransDataStoreElement)
                ? (SimpleTransDataStoreElement) e
                : new SimpleTransDataStoreElement(e.getName(), e.getTrueValue(), e.getAliasName());
        elements.put(copy.getName(), copy);
    }

    /**
     * Adds copies of all elements of another DataStore (null is ignored).
     */
    public void addDataStore(Object store) {
        if (store == null || store == this) {
            return;
        }
        for (Iterator it = ((DataStore) store).getElements(); it.hasNext();) {
            addElement(it.next());
        }
    }

    /**
     * The element of that name, else the element with that alias, else null.
     */
    public DataStoreElement getElement(String name) {
        DataStoreElement element = elements.get(name);
        if (element == null && name != null) {
            for (SimpleTransDataStoreElement candidate : elements.values()) {
                if (name.equals(candidate.getAliasName())) {
                    return candidate;
                }
            }
        }
        return element;
    }

    /**
     * The elements in the order they were first added, read only.
     */
    public Iterator getElements() {
        return Collections.unmodifiableCollection(elements.values()).iterator();
    }
}
