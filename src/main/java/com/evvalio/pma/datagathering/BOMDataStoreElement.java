package com.evvalio.pma.datagathering;

import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

public class BOMDataStoreElement
    extends SimpleDataStoreElement
{
    /**
     * Is the element refreshable?
     */
    private boolean refreshable;

    /**
     * Constructor.
     */
    public BOMDataStoreElement()
    {
    }

    /**
     * Constructor.
     * @param element the element to copy
     */
    public BOMDataStoreElement(EncodingDataStoreElement element)
    {
        // A copied element defaults to refreshable, as does the name/value constructor below.
        this(element, true);
    }

    /**
     * Constructor.
     * @param name the element name
     * @param value the element value
     */
    public BOMDataStoreElement(String name, Object value)
    {
        this(name, value, true);
    }

    /**
     * Constructor.
     * @param name the element name
     * @param value the element value
     * @param refreshable is the element refreshable
     */
    public BOMDataStoreElement(String name, Object value, boolean refreshable)
    {
        super(name, value);
		this.refreshable = refreshable;
    }

    /**
     * Constructor.
     * @param element the element to copy
     * @param refreshable is the copied element refreshable
     */
    public BOMDataStoreElement(EncodingDataStoreElement element, boolean refreshable)
    {
        super(element);
		this.refreshable = refreshable;
    }

    /**
     * Gets the refreshable flag.
     * @return the refreshable flag
     */
    public boolean isRefreshable()
    {
        return this.refreshable;
    }
}
