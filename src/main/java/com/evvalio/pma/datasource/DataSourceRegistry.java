package com.evvalio.pma.datasource;

/** Unique identification of the data source to use for a formal parameter to be filled up */

public interface DataSourceRegistry
{
	
	/**
	 * Check if the registry contains an implementation for the DataSource with
	 * name dsName.
	 * @param dsName DataSource name
	 * @return whether an implementation has been found in the registry
	 */
	public boolean hasDataSource(String dsName);
	
	/**
	 * Get an implementation of the DataSource with
	 * name dsName.
	 * @param dsName DataSource name
	 * @return DataSource with the name params dsName, null if not found
	 */	
	public DataSource getDataSource(String dsName);
	
	/**
	 * Add an implementation of a DataSource identified by its name
	 * to the registry.
	 * @param dataSource an implementation of a DataSource interface
	 */
	public void addDataSource(DataSource dataSource);
	
	/**
	 * Removes an implementation of a DataSource identified by its name
	 * from the registry.
	 * @param dsName name of the datasource
	 */
	public void removeDataSource(String dsName);
	
}
