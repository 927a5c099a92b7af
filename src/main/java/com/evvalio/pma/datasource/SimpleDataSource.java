package com.evvalio.pma.datasource;

/**
 * This is the interface that has to be implemented by the class that will retrieve
 * Simple Data Field values to be used by the WorkflowContext
 *
 */
public interface SimpleDataSource {

	/**
	 * Returns the name of the Simple Data source
	 * @return the name of the Simple Data source
	 */
	public String getSimpleDataSourceName();
	
	/**
	 * Retrieve Simple Data values 
	 * @param seeds the collection of existing meaningful simple data to be filled
	 */
	public void getFields(SeedValues seeds);

}
