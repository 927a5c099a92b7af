/*
 * Wraps a data gathering node for NodeHelper, holding it in a ValueHolder together with links to
 * parent and child proxies, the depth at which it was first found, and a cached scope list. Links
 * are made only through setChild, which records both directions. isRoot depends on the level being
 * 0, not on having no parents.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.operation.OperationExtension;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

class NodeProxy {
	Set parents = new HashSet();
	Set children = new HashSet();
	ValueHolderInterface node = new ValueHolder();
	int level = 0;
	Vector scope = null;
	NodeProxy(DataGatheringNode node, int level) {
		this.node.setValue(node);
		this.level = level;
	}

	boolean isRoot() {
		return level == 0;
	}

	OperationExtension getClassifier() {
		return getNode().getClassifier();
	}

	int getLevel() {
		return level;
	}

	DataGatheringNode getNode() {
		return (DataGatheringNode) node.getValue();
	}

	Iterator getChildren() {
		return children.iterator();
	}

	Iterator getParents() {
		return parents.iterator();
	}
	
	boolean hasParent(NodeProxy parent) {
		return parents.contains(parent);
	}
	
	boolean hasChild(NodeProxy child) {
		return children.contains(child);
	}

	void setChild(NodeProxy child) {
		children.add(child);
		child.setParent(this);
	}

	private void setParent(NodeProxy parent) {
		parents.add(parent);
	}
	
	void setScope(Vector scope) {
		this.scope = scope;
	}
	boolean hasScope() {
		return scope != null;
	}
	/**
	 * The field stays null until setScope, so callers check hasScope first.
	 */
	Iterator getScope() {
		return scope.iterator();
	}
	
	public String toString() {
		return "NodeProxy: "+getClassifier().toString();
	}
	
	
}
