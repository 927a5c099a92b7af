/*
 * A data gathering node that owns a BOM store, a scratch pad, a local data source registry and a
 * set of simple data sources, and links to parents and children in both directions. Root status
 * and child presence are derived from the parent and child sets. The scratch pad can be dropped
 * recursively through the subtree, and getScratchPad recreates an empty one on next use.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.datasource.DataSourceRegistry;
import com.evvalio.pma.datasource.LocalDataSourceRegistry;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class Node implements DataGatheringNode {

	private static final Logger logger = Logger.getLogger(Node.class);

	Set parents = new HashSet();
	Set children = new HashSet();
	Classifier testClassifier = null;
	BOMDataStore bom=new BOMDataStore();
	ScratchPadDataStore pad=new ScratchPadDataStore();
	DataSourceRegistry reg=new LocalDataSourceRegistry();
	Set simpleDataSources=new HashSet();
	
	public Node(Classifier testClassifier) {
		super();
		this.testClassifier = testClassifier;
	}
	
	/**
	 * Links both ways; the sets ignore a repeated child. A node can gain several parents, so the
	 * structure may be a graph rather than a strict tree.
	 */
	public void addChild(Node child) {
		children.add(child);
		child.parents.add(this);
	}
	public String getName() {
		return testClassifier.getName();
	}
	
	public Iterator getParentNodes() {
		return parents.iterator();
	}
	public Iterator getChildNodes() {
		return children.iterator();
	}
	public BOMDataStore getBOM() {
		return bom;
	}
	public ScratchPadDataStore getScratchPad() {
		if (pad == null) {
			// lazily recreate after dropScratchPad()
			putScratchPad();
		}
		return pad;
	}
	
	public void putScratchPad() {
		if (pad == null) {
			pad = new ScratchPadDataStore();
		}	
	}
	
	public DataSourceRegistry getDataSourceRegistry() {
		return reg;
	}
	
	/**
	 * Releases the pads of all descendants first, then this node's own; later reads through
	 * getScratchPad see a fresh, empty pad.
	 */
	public void dropScratchPad() {
		if (hasChildren()) {
			Iterator kids = getChildNodes();
			while (kids.hasNext()) {
				DataGatheringNode node = (DataGatheringNode) kids.next();
				node.dropScratchPad();
			}
		}
		if (pad != null) {
			pad.clear();
			pad = null;
		}
	}
	
	public boolean hasChildren() {
		return (!children.isEmpty());
	}
	public boolean isRoot() {
		return parents.isEmpty();
	}
	public OperationExtension getClassifier() {
		return testClassifier;
	}
	
	public Iterator getSimpleDataSources() {
		return simpleDataSources.iterator();
	}
	
	public String toString() {
		return "TestNode: "+getName();
	}
	
	public void addSimpleDataSource(SimpleDataSource dataSource) {
		simpleDataSources.add(dataSource);
	}
	
	public Versionable getVersionable() {
		return null;
	}
}
