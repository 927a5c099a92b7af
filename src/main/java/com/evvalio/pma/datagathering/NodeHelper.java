/*
 * Indexes a node graph by classifier, wrapping each node in a NodeProxy that records parents,
 * children and a sort level. It answers lookups of nodes, product parts, children and scopes from
 * that index. The constructor walks the graph once from the root, and nothing later changes the
 * index, so getNodes and each proxy's scope are computed on first use and then cached.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.product.PMAProductPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class NodeHelper {
	private static Logger logger = Logger.getLogger(NodeHelper.class);
	
	/**
	 * Orders proxies by descending value in the levels map, so deeper nodes sort first; equal
	 * levels keep their list order because Collections.sort is stable.
	 */
	class NodeProxyComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			NodeProxy n1 = (NodeProxy) o1;
			NodeProxy n2 = (NodeProxy) o2;
			return levels.get(n2) - levels.get(n1);
		}
	}

	DataGatheringNode root = null;
	Map<OperationExtension, NodeProxy> nodes = new HashMap<OperationExtension, NodeProxy>();
	Set<DataGatheringNode> gatheringNodes = null;
	/**
	 * Sort level per proxy, raised on rediscovery; NodeProxy.level keeps the depth of first
	 * discovery and is what isRoot tests.
	 */
	private Map<NodeProxy, Integer> levels = new HashMap<NodeProxy, Integer>();

	public NodeHelper(DataGatheringNode root) {
		this.root = root;
		populateNode(root, null, 0);
	}

	/**
	 * A classifier seen before is not walked again; the new parent is linked to the existing
	 * proxy. A node's sort level is the greatest depth at which it is found.
	 */
	private void populateNode(DataGatheringNode node, NodeProxy parent, int level) {
		if (nodes.containsKey(node.getClassifier())) {
			NodeProxy proxy = getProxy(node.getClassifier());
			parent.setChild(proxy);
			raiseLevel(proxy, level);
		} else {
			NodeProxy proxy = new NodeProxy(node, level);
			levels.put(proxy, level);
			// The starting node is walked with a null parent at level 0, so it must have no
			// parents itself.
			if (!node.isRoot())
				parent.setChild(proxy);
			nodes.put(node.getClassifier(),proxy);

			if (node.hasChildren()) {
				Iterator children = node.getChildNodes();
				while (children.hasNext()) {
					DataGatheringNode child = (DataGatheringNode) children.next();
					populateNode(child, proxy, level + 1);
				}
			}
		}
	}

	/**
	 * Pushes a larger level down the subtree: a proxy first found at level 1 and met again at
	 * depth 3 becomes 3, and its children become at least 4. The recursion stops where a proxy is
	 * already at least that deep.
	 */
	private void raiseLevel(NodeProxy proxy, int level) {
		if (levels.get(proxy) < level) {
			levels.put(proxy, level);
			Iterator children = proxy.getChildren();
			while (children.hasNext())
				raiseLevel((NodeProxy) children.next(), level + 1);
		}
	}

	// unknown classifiers resolve to the root node
	NodeProxy getProxy(OperationExtension classifier) {
		if (nodes.containsKey(classifier))
			return nodes.get(classifier);
		else
			return nodes.get(RootNodeClassifier.instance());
	}

	DataGatheringNode getNode(OperationExtension classifier) {
		if (nodes.containsKey(classifier)) {
			return getProxy(classifier).getNode();
		}

		return null;
	}

	/**
	 * Scans every classifier for a PMAProductPart whose id equals the argument; returns the first
	 * match in map order, or null with a warning.
	 */
	DataGatheringNode getPartNode(String classifier) {
		for ( OperationExtension opEx : nodes.keySet() ) {
			if (logger.isDebugEnabled()) {
				logger.debug("getPartNode() looking at node " + opEx.getUniqueID());
			}
			if (opEx instanceof PMAProductPart) {
				PMAProductPart part = (PMAProductPart)opEx;
				if (logger.isDebugEnabled()) {
					logger.debug("getPartNode() looking at part " + part.getId());
				}
				if (part.getId().equals(classifier)) {
					return nodes.get(opEx).getNode();
				}
			}
		}
		logger.warn("getPartNode() Cannot locate node with partId() = " + classifier);
		return null;
	}

	boolean hasNode(OperationExtension classifier) {
		return nodes.containsKey(classifier);
	}

	/**
	 * Collects the proxy and every ancestor, each once; the recursion stops at proxies of level 0.
	 */
	private void populateScope(NodeProxy proxy, List scope) {
		if (!scope.contains(proxy)) {
			scope.add(proxy);
			if (!proxy.isRoot()) {
				Iterator parents = proxy.getParents();
				while (parents.hasNext()) {
					populateScope((NodeProxy) parents.next(), scope);
				}
			}
		}
	}

	// scope is the node and all its ancestors, deepest level first
	public Iterator getScope(OperationExtension classifier) {
		NodeProxy proxy = getProxy(classifier);
		// For example, C under B under root A gives the list [C, B, A] with levels 2, 1, 0, sorted
		// as C, B, A.
		if (!proxy.hasScope()) {
			List scope = new ArrayList(this.nodes.size());
			populateScope(proxy, scope);
			Collections.sort(scope, new NodeProxyComparator());
			Vector<DataGatheringNode> set = new Vector();
			Iterator nodes = scope.iterator();
			while (nodes.hasNext()) {
				NodeProxy node = (NodeProxy) nodes.next();
				set.add(node.getNode());
			}
			proxy.setScope(set);
		}
		return proxy.getScope();
	}

	public Iterator<DataGatheringNode> getNodes() {
		if (gatheringNodes == null) {
			gatheringNodes = new HashSet<DataGatheringNode>(nodes.size());
			Iterator<NodeProxy> proxies = nodes.values().iterator();
			while (proxies.hasNext()) {
				NodeProxy proxy = proxies.next();
				gatheringNodes.add(proxy.getNode());
			}
		}
		return gatheringNodes.iterator();
	}

	Iterator getChildren(OperationExtension classifier) {
		return getProxy(classifier).getChildren();
	}

}
