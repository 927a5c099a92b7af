package com.evvalio.pma.datasource;

import java.math.BigDecimal;

/**
* Links a DataSource to the DataSourceRegistry that holds it.
**/

public class TL_DSRegistry {
	/** primary key for OID purposes */
	private BigDecimal primaryKey = null;

	/** the data source we have */
	private DataSource dataSource = null;

	/** registry link back */
	private DataSourceRegistry registry = null;

	/**
	* Constructs a new empty DS TransactionLine.
 	**/
	public TL_DSRegistry() {
	}

	/**
	* Package private constructor linking a registry to a data source.
	* @param newRegistry
	* @param newDS DataSource
	 **/
	TL_DSRegistry(DataSourceRegistry newRegistry, DataSource newDS) {
		registry = newRegistry;
		dataSource = newDS;
	}

	/**
	 * A registry line may exist with no data source attached.
	 */
	boolean hasDataSource() { return dataSource != null; }

	/**
	* Returns the name of the attached data source, or a placeholder if none is attached.
	 **/
	public String getDataSourceName() {
		// Callers always get a name, even when no data source is attached.
		if (hasDataSource()) return getDataSource().getDataSourceName();

		return "Unattached Data Source";
	}

	DataSource getDataSource() { return dataSource; }
}
