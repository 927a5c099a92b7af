package com.evvalio.pma.datagathering;

import com.evvalio.pma.datasource.DataSource;
import com.evvalio.pma.datasource.DataSourceRegistry;
import com.evvalio.pma.datasource.GlobalDataSourceRegistry;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.operation.OperationExtension;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Data sources resolver - searches the scope of the given classifier in the node graph for the data source and
 * falls back to the global registry.
 */
public class DataSources {

	/** Logger. */
	private static final Logger logger = Logger.getLogger(DataSources.class);

	private final NodeHelper nodes;

	/**
	 * Standard ctor.
	 * 
	 * @param root The root of the data gathering node graph in which data sources are resolved
	 */
	public DataSources(final DataGatheringNode root) {
		nodes = new NodeHelper(root);
	}
	
	/**
	 * Standard ctor.
	 * 
	 * @param nodes The data gathering node graph in which data sources are located
	 */
	public DataSources(final NodeHelper nodes) {
		this.nodes = nodes;
	}

	/**
	 * Check for the named data source within the scope of the classifier, falling back to the global registry.
	 * 
	 * @param classifier The classifier whose scope is searched first
	 * @param name The name of the data source to look up for
	 * @return True if found, false otherwise
	 */
	public boolean hasDataSource(final OperationExtension classifier, final String name) {
		// Nodes are checked in the order getScope returns them, and the first registry holding the
		// name wins, so a nearer node can hide a global source of the same name.
		for (final Iterator scope = nodes.getScope(classifier); scope.hasNext();) {
			DataGatheringNode node = (DataGatheringNode) scope.next();
			DataSourceRegistry registry = node.getDataSourceRegistry();
			// Nodes without a registry are skipped.
			if (registry != null && registry.hasDataSource(name)) {
				return true;
			}
		}
		return GlobalDataSourceRegistry.instance().hasDataSource(name);
	}

	/**
	 * Get the named data source within the scope of the classifier, falling back to the global registry.
	 * 
	 * @param classifier The classifier whose scope is searched first
	 * @param name The name of the data source to look up for
	 * @return The data source
	 */
	public DataSource getDataSource(final OperationExtension classifier, final String name) {
		// Must search in the same order as hasDataSource, so both agree on which source the name
		// resolves to.
		for (final Iterator scope = nodes.getScope(classifier); scope.hasNext();) {
			DataGatheringNode node = (DataGatheringNode) scope.next();
			DataSourceRegistry registry = node.getDataSourceRegistry();
			if (registry != null && registry.hasDataSource(name)) {
				return registry.getDataSource(name);
			}
		}
		// Whatever the global registry returns is passed on, and the caller treats null as not
		// registered.
		return GlobalDataSourceRegistry.instance().getDataSource(name);
	}

	/**
	 * Retrieve all the simple data sources of the node graph, mapped to the classifier of their node.
	 * 
	 * @return The simple data sources, mapped to their node's classifier
	 */
	public HashMap getSimpleDataSources() {
		logger.trace("Enter getSimpleDataSources()");
		// The source is the key, so a source reached from two nodes keeps only the classifier of
		// the node visited last.
		final HashMap set = new HashMap();
		for (final Iterator i = nodes.getNodes(); i.hasNext();) {
			final DataGatheringNode node = (DataGatheringNode) i.next();
			logger.trace("Node: " + node.getClassifier().getUniqueID());
			for (final Iterator sources = node.getSimpleDataSources(); sources.hasNext();) {
				final SimpleDataSource source = (SimpleDataSource) sources.next();
				set.put(source, node.getClassifier());
			}
		}
		return set;
	}
}
