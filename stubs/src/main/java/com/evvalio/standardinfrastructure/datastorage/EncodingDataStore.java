/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.datastorage.EncodingDataStore,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * A persistent data store: a map from element name to {@link EncodingDataStoreElement}. Subclasses decide which
 * element class the store makes ({@link #makeNewElement(String, Object)}).
 *
 * <p>Persistent fields (one table for the whole store tree; subclasses add their own):
 * <ul>
 * <li>primaryKey: BigDecimal, from sequencing</li>
 * <li>elements: ValueHolderInterface holding a HashMap from element name to element; a 1:M to
 *     EncodingDataStoreElement through the elements' back-pointer tl_owner, map keyed by getName(), basic
 *     indirection, privately owned (an element taken out of the map is deleted)</li>
 * </ul></p>
 */
public abstract class EncodingDataStore implements DataStore, Serializable {

    private BigDecimal primaryKey;

    /**
     * The elements by name (a HashMap); subclasses may replace the whole map with setValue.
     */
    protected ValueHolderInterface elements = new ValueHolder(new HashMap());

    /**
     * Makes an element of this store's kind.
     */
    protected abstract EncodingDataStoreElement makeNewElement(String name, Object value);

    /**
     * Makes an element of this store's kind with an alias.
     */
    protected EncodingDataStoreElement makeNewElement(String name, Object value, String aliasName) {
        EncodingDataStoreElement element = makeNewElement(name, value);
        element.tl_setAliasName(aliasName);
        return element;
    }

    /**
     * Makes this store's copy of an element of another store.
     */
    protected EncodingDataStoreElement makeNewElement(DataStoreElement element) {
        Object value = element.getTrueValue();
        String alias = element.getAliasName();
        return (alias == null) ? makeNewElement(element.getName(), value)
                : makeNewElement(element.getName(), value, alias);
    }

    /******************************************************************************************************/
    /**
     * The element of that name, else the element with that alias, else null.
     */
    public DataStoreElement getElement(String name) {
        Map map = getMap();
        DataStoreElement element = (DataStoreElement) map.get(name);
        if (element == null && name != null) {
            for (Iterator it = map.values().iterator(); it.hasNext();) {
                DataStoreElement candidate = (DataStoreElement) it.next();
                if (name.equals(candidate.getAliasName())) {
                    return candidate;
                }
            }
        }
        return element;
    }

    /**
     * The elements, read only, in no defined order.
     */
    public Iterator getElements() {
        return Collections.unmodifiableCollection(getMap().values()).iterator();
    }

    /**
     * Adds an element under its name, replacing an element of the same name. An element that belongs to another
     * store, or that is not an EncodingDataStoreElement, is copied into an element of this store's kind. When the
     * store's class declares its own addElement for the element's type, that one is used.
     */
    public void addElement(Object element) {
        if (element == null) {
            return;
        }
        if (ElementAdders.overloadFor(this, element) != null) {
            DataStore.super.addElement(element);
            return;
        }
        if (!(element instanceof DataStoreElement)) {
            throw new IllegalArgumentException("not a data store element: " + element.getClass().getName());
        }
        EncodingDataStoreElement newElement;
        if (element instanceof EncodingDataStoreElement
                && (((EncodingDataStoreElement) element).tl_getOwner() == null
                    || ((EncodingDataStoreElement) element).tl_getOwner() == this)) {
            newElement = (EncodingDataStoreElement) element;
        } else {
            newElement = makeNewElement((DataStoreElement) element);
        }
        put(newElement);
    }

    /**
     * Adds copies of all elements of the other store; they replace elements of the same name.
     */
    public void addDataStore(DataStore store) {
        if (store == null || store == this) {
            return;
        }
        for (Iterator it = store.getElements(); it.hasNext();) {
            put(makeNewElement((DataStoreElement) it.next()));
        }
    }

    /**
     * Makes this store hold copies of exactly the elements of the other store (null: empties it).
     */
    public void copyFrom(DataStore store) {
        if (store == this) {
            return;
        }
        ArrayList copies = new ArrayList();
        if (store != null) {
            for (Iterator it = store.getElements(); it.hasNext();) {
                copies.add(makeNewElement((DataStoreElement) it.next()));
            }
        }
        clear();
        for (Iterator it = copies.iterator(); it.hasNext();) {
            put((EncodingDataStoreElement) it.next());
        }
    }

    /**
     * Removes all elements.
     */
    public void clear() {
        Map map = getMap();
        for (Iterator it = map.values().iterator(); it.hasNext();) {
            Object element = it.next();
            if (element instanceof EncodingDataStoreElement
                    && ((EncodingDataStoreElement) element).tl_getOwner() == this) {
                ((EncodingDataStoreElement) element).tl_setOwner(null);
            }
        }
        map.clear();
    }

    /**
     * The map from name to element; changes to it change the store.
     */
    public Map getMap() {
        Map map = (Map) elements.getValue();
        if (map == null) {
            map = new HashMap();
            elements.setValue(map);
        }
        return map;
    }

    public int getSize() {
        return getMap().size();
    }

    /******************************************************************************************************/
    private void put(EncodingDataStoreElement element) {
        element.tl_setOwner(this);
        Object old = getMap().put(element.getName(), element);
        if (old != element && old instanceof EncodingDataStoreElement
                && ((EncodingDataStoreElement) old).tl_getOwner() == this) {
            ((EncodingDataStoreElement) old).tl_setOwner(null);
        }
    }
}
