package com.evvalio.pma.datasource;

import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;

import java.util.Set;

/**
 * This is the interface for the SimpleData object which is managed
 * during the collection of DataFunction available data to the WorkflowContext
 * 
 */
public interface SeedValues
{
//----------- START OF METHODS FOR RETRIEVING DATA -------------------------	
	/**
	 * Basic way to conveniently store values,
	 * it will overwrite when putting if a value with the same key exists.
	 * 
	 * @param name
	 * @param value
	 */	
	public void put(String name, Object value);

	/**
	 * Special element-level put that relies on data store
	 * ability to handle elements as well as fields. The purpose
	 * here is to write the element into db as is, without 
	 * inadvertently screw up its fields. Writing the element first into
	 * a (fresh) secondary store is even worse, as elements with the same ref are ignored
	 * when writing tables and elements.
	 * 
	 * @param element
	 */
	public void put(DataStoreElement element);

	/**
	 * Same as put, but if the key already exists and has no value
	 * it will overwrite it. It will do the same if a value with the same key exists.
	 * 
	 * @param name
	 * @param value
	 */	
	public boolean forcedPut(String name, Object value);
	
	/**
	 * Load all values from a data store without filters
	 * @param ds
	 */
	public void addAll(DataStore ds);

	
//	------------- START OF METHODS FOR EXTRACTING DATA -------------------

	/**
	 * Returns set of all simple data names
	 * Presently there is no special handling of lists, you have to get the size
	 * and read each element contents yours. 
	 * @return Set of simple data names
	 */
	public Set getAllNames();
	/**
	 * Count of stored seeds. Lists get no special handling, so read it together with getAllNames
	 * when walking the contents.
	 */
	public int getNumberOfSeeds();
	/**
	 * Looks up one seed by the name used in put or forcedPut. List elements have to be read one at
	 * a time.
	 */
	public Object getValue(String name);
	
}
