package com.evvalio.pma.datastorage;

import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ESPParameterDataStore holds ESP parameters keyed by name
 */
public class ESPParameterDataStore implements DataStore
{
	/**
	 * Holder data store collection
	 */
	HashMap espParametersMap = new HashMap();

	/**
	* Add the  ESP parameter
	* @param espParameter - DataStoreElement
	 */
	public void addElement(DataStoreElement espParameter)
	{
		// Null elements are ignored. A second element with the same name replaces the first.
		if (espParameter != null)
		{
			espParametersMap.put(
				espParameter.getName(),
				espParameter);
		}
	}

	/**
	 * Retrieve the DataStoreElement by name
	 * @param name
	 * @return DataStoreElement
	 */
	public DataStoreElement getElement(String name)
	{
		return (DataStoreElement) espParametersMap.get(name);
	}

	/**
	 Iterator for the collection
	 * @return Iterator
	 */
	public Iterator getElements()
	{
		// Iteration order is the hash map's, not insertion order; the view is read-only.
		return Collections.unmodifiableMap(espParametersMap).values().iterator();
	}
}
