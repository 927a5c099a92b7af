/*
 * Keeps one process-wide map from data source name to data source, shared through instance().
 * Lookups, additions and removals go straight to a Hashtable, so adding a source under an existing
 * name replaces the old one.
 */
package com.evvalio.pma.datasource;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Global data sources registry, standard repository implementing DataSourceRegistry
 * 
 */
public class GlobalDataSourceRegistry implements DataSourceRegistry {
	
	private final Map reg = new Hashtable();
	
	private static GlobalDataSourceRegistry instance =
		new GlobalDataSourceRegistry();
	
	private GlobalDataSourceRegistry() { }
	
	public static GlobalDataSourceRegistry instance() { return instance; }
	
	public boolean hasDataSource(String name) { return reg.containsKey(name); }
	
	public DataSource getDataSource(String name) {		
		// Gives null when no source is registered under the name.
		return (DataSource)reg.get(name);
	}
	
	public void addDataSource(DataSource dataSource)
	{
		// The key is the name the source reports; Hashtable throws NullPointerException if that
		// name is null.
		reg.put(dataSource.getDataSourceName(), dataSource);
	}

	public void removeDataSource(String name)
	{
		reg.remove(name);
	}
	
	public String toString() {
		StringBuffer ret = new StringBuffer();
		Iterator builders = reg.keySet().iterator();
		String dataSourceName;
		// With no entries the loop never runs and the result is an empty string.
		while (builders.hasNext()) 
		{	
			dataSourceName = (String)builders.next();
			ret.append("DATA SOURCE REGISTRY CONTENTS:\n");
			ret.append("...Data Source Name: ");
			ret.append(dataSourceName);
			ret.append(" Implementation: ");
			ret.append(reg.get(dataSourceName).getClass().getName());
			ret.append("\n");
		}
		return ret.toString();
	}	
}
