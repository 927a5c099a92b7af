/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.datastorage.DataStore,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.util.Iterator;

/**
 * A store of named elements ({@link DataStoreElement}s).
 */
public interface DataStore {

    /**
     * The element of that name (stores may also answer an element by its alias), or null.
     */
    DataStoreElement getElement(String name);

    /**
     * The elements, in no defined order.
     */
    Iterator getElements();

    /**
     * Adds an element. Many stores declare their own addElement for a more specific element type; called through
     * this interface, the store's most specific public addElement that takes the element is used. A store with
     * none does not accept elements this way and throws UnsupportedOperationException.
     */
    default void addElement(Object element) {
        if (!ElementAdders.addThroughOverload(this, element)) {
            throw new UnsupportedOperationException(getClass().getName() + " does not accept elements of type "
                    + (element == null ? "null" : element.getClass().getName()));
        }
    }
}
