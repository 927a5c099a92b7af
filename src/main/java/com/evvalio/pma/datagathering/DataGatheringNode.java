/*
 * Declares a node of the data gathering graph, with links to parent and child nodes, its BOM and
 * scratch pad stores, its data sources and its classifier.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.datasource.DataSourceRegistry;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.util.Iterator;

/**
 * A single node in the data gathering graph.
 */
public interface DataGatheringNode {
	Iterator getParentNodes();

    Iterator getChildNodes();

    BOMDataStore getBOM();

	ScratchPadDataStore getScratchPad();

	void putScratchPad();

	/**
	 * DataSources treats a null registry as holding no sources and moves on through the scope.
	 */
	DataSourceRegistry getDataSourceRegistry();

	void dropScratchPad();

	Iterator getSimpleDataSources();

	boolean hasChildren();

	boolean isRoot();

	OperationExtension getClassifier();

	Versionable getVersionable();
	
}
