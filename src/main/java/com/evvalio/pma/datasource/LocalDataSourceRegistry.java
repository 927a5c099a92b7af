package com.evvalio.pma.datasource;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Local data sources registry, implementing DataSourceRegistry
 * which can be cloned for further additions.
 * 
 */
public class LocalDataSourceRegistry implements DataSourceRegistry, Cloneable
{

	private BigDecimal primaryKey = null;
	
	/**
	 * Values are TL_DSRegistry wrappers, not DataSources, so lookups must unwrap them. HashMap
	 * also accepts a null name.
	 */
	private HashMap registry = null;
	
	public LocalDataSourceRegistry() { 
		this.registry = new HashMap();
	}
	
	private LocalDataSourceRegistry(HashMap registry) { 
		this.registry = registry;
	}
	
	/**
	 * Check if the registry contains an implementation for the DataSource with
	 * the given name.
	 * @param name DataSource name
	 * @return whether an implementation has been found in the registry
	 */	
	public boolean hasDataSource(String name) { 
		// True whenever the name is present, even if its entry holds no data source; getDataSource
		// can still return null in that case.
		return registry.containsKey(name); 
	}
	
	/**
	 * Get an implementation of the DataSource with
	 * the given name.
	 * @param name DataSource name
	 * @return DataSource with the given name, null if not found
	 */	
	public DataSource getDataSource(String name) {		
		// Null both when the name is unknown and when the entry holds no data source.
		TL_DSRegistry entry = (TL_DSRegistry)registry.get(name);
		if (entry != null && entry.hasDataSource()) return entry.getDataSource();
		else return null;
	}
	
	/**
	 * Add an implementation of a DataSource identified by its name
	 * to the local registry.
	 * @param dataSource an implementation of a DataSource interface
	 */	
	public void addDataSource(DataSource dataSource)
	{
		// The wrapper records this registry as its owner; adding the same name again replaces the
		// earlier entry.
		registry.put(dataSource.getDataSourceName(), new TL_DSRegistry(this,dataSource));
	}

	/**
	 * Removes an implementation of a DataSource identified by its name
	 * from the local registry.
	 * @param name name of the datasource
	 */	
	public void removeDataSource(String name)
	{
		registry.remove(name);
	}

	/**
	 * For cloning the LocalDataSourceRegistry object,
	 * so to split DataSources registration among
	 * LocalDataSourceRegistry objects located by scopes.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy: the map is new, so adds and removes on the clone leave this registry
		// untouched. The wrappers are shared and still refer to the registry they were added to.
		// The primary key is not carried over.
		return new LocalDataSourceRegistry((HashMap)this.registry.clone());
	}
}
