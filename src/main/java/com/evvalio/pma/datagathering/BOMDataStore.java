package com.evvalio.pma.datagathering;

import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class BOMDataStore
    extends SimpleDataStore
{
    /**
     * The logger is declared but this class does not use it.
     */
    private static Logger log = Logger.getLogger(BOMDataStore.class);

    /**
     * Creates a {@link BOMDataStoreElement} copy of the given element.
     */
    protected SimpleDataStoreElement makeNewElement(DataStoreElement element)
    {
        // Stored elements are always copies owned by this store. A plain DataStoreElement is
        // turned into a refreshable BOM element.
        BOMDataStoreElement newElement = null;
        if (element instanceof BOMDataStoreElement)
        {
            BOMDataStoreElement bomElement = (BOMDataStoreElement) element;
            newElement = new BOMDataStoreElement( bomElement, bomElement.isRefreshable());
            newElement.tl_setOwner(this);
        }
        else
        {
            newElement =
                new BOMDataStoreElement(element.getName(), element.getValue(), true);
        }
        return newElement;
    }

    /**
     * Add an {@link BOMDataStoreElement}
     * @param element the element to be added
     */
    public void addElement(BOMDataStoreElement element)
    {
        BOMDataStoreElement newElement =
            new BOMDataStoreElement( element, element.isRefreshable());
        newElement.tl_setOwner(this);
        // The key is the element name, so adding an element with an existing name replaces the
        // earlier one.
        getMap().put(newElement.getName(), newElement);
    }

    /**
     * Checks whether an element with the given name is stored.
     */
    public boolean hasElement(String name)
    {
        return getMap().containsKey(name);
    }

    /**
     * Returns the true value of the named element, or null if there is none.
     */
    public Object getValue(String name)
    {
        DataStoreElement element = getElement(name);
        if (element != null)
        {
            return element.getTrueValue();
        }
        else
        {
            return null;
        }
    }

    /**
     * Fetch the manifest elements from this Data Store.
     * Manifest elements are the non-refreshable ones.
     * @return an {@link Iterator} over the elements
     */
    public Iterator getManifestElements()
    {
        // The elements are wrapped in ScratchPadDataStoreElement, and refreshable ones are left
        // out. Because a HashSet is used, the order is undefined.
        Set s = new HashSet();
        Iterator values = getMap().values().iterator();
        while(values.hasNext())
        {
            BOMDataStoreElement element = (BOMDataStoreElement) values.next();
            if (!element.isRefreshable())
            {
                s.add(
                    new ScratchPadDataStoreElement(
                        element,
                        true,
                        false));
            }
        }
        return s.iterator();
    }

    /**
     * Fetch all of the elements from this Data Store as manifest elements,
     * including the refreshable ones.
     * @return an {@link Iterator} over the elements
     */
    public Iterator getAllManifestElements()
    {
        Set s = new HashSet();
        Iterator values = getMap().values().iterator();
        while(values.hasNext())
        {
            BOMDataStoreElement element = (BOMDataStoreElement) values.next();
            // The second constructor flag here carries each element's refreshable flag, whereas
            // getManifestElements always passes false.
            s.add(
                new ScratchPadDataStoreElement(
                    element,
                    true,
                    element.isRefreshable()));
        }
        return s.iterator();
    }

    /**
     * Remove all elements from this Data Store.
     */
    public void removeExistingBOMElements()
    {
        getMap().clear();
    }

    /**
     * Fetch the manifest elements from this Data Store.
     * Manifest elements are the non-refreshable ones.
     * @return an {@link java.util.List} of the elements
     */
    public List getManifestElementsAsList()
    {
        // This gives the same selection as getManifestElements, but as a List.
        List l = new ArrayList();
        Iterator values = getMap().values().iterator();
        while(values.hasNext())
        {
            BOMDataStoreElement element = (BOMDataStoreElement) values.next();

            if (!element.isRefreshable())
            {
                l.add(
                    new ScratchPadDataStoreElement(
                        element,
                        true,
                        false));
            }
        }
        return l;
    }

    /**
     * Get all of the data store elements
     * @return an {@link Iterator}
     */
    public Iterator getAllBOMElements()
    {
        Set s = new HashSet();
        Iterator values = getMap().values().iterator();
        while(values.hasNext())
        {
            BOMDataStoreElement element = (BOMDataStoreElement) values.next();
            // The original stored elements are returned, not copies, so changes to them affect
            // this store.
            s.add(element);
        }
        return s.iterator();
    }
}
