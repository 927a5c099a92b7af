/*
 * Builds or takes a NodeHelper and resolves each classifier to a node through it. Setters and
 * element adders write only to the pad of the classifier's own node. Lookups and makeAvailable
 * search the cached scope deepest node first, so a name on a child shadows the same name on an
 * ancestor. addValuesFromBOM copies manifest elements from each node's BOM into its own pad, and
 * dropUnusedElements prunes every pad.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Stores and retrieves data element values on the scratch pads of the nodes of
 * a data gathering tree. Lookups walk the scope of a node, from the node itself
 * up to the root.
 * <p>
 * Values are stored as seed, refreshable, non-refreshable or volatile values.
 */
public class ScratchPad {
	private static Logger logger = Logger.getLogger(ScratchPad.class);

	/**
	 * All lookups share this helper's cached scopes and node set, so the node graph must be
	 * complete before the ScratchPad is built.
	 */
	private final NodeHelper nodes;

	public ScratchPad(DataGatheringNode root) {
		nodes = new NodeHelper(root);
	}

	public ScratchPad(NodeHelper nodes) {
		this.nodes = nodes;
	}

	/**
	 * The classifier must be registered in the helper; getNode returns null for unknown
	 * classifiers, and this and the single-node setters dereference the result.
	 */
	SeedValues getSeedValues(OperationExtension classifier) {
		DataGatheringNode node = nodes.getNode(classifier);
		return node.getScratchPad();
	}

	protected ScratchPadDataStore getScratchPadDataStore(OperationExtension classifier) {
		DataGatheringNode node = nodes.getNode(classifier);
		ScratchPadDataStore store = node.getScratchPad();
		return store;
	}

	/**
	 * Finds the node by product part id instead of by classifier; returns null when no part has
	 * that id.
	 */
	protected ScratchPadDataStore getScratchPadDataStoreForPart(String classifier) {
		DataGatheringNode node = nodes.getPartNode(classifier);
		if (node == null) {
			return null;
		}
		ScratchPadDataStore store = node.getScratchPad();
		return store;
	}
	
	public boolean hasValue(OperationExtension classifier, String name) {
		ScratchPadDataStoreElement element = getElement(classifier, name);
		return element != null;
	}

	public boolean hasAvailableValue(OperationExtension classifier, String name) {
		ScratchPadDataStoreElement element = getElement(classifier, name);
		// An element that is present but unavailable, such as one placed by the add*Element
		// methods, counts for hasValue but not here.
		return element != null && element.isAvailable();
	}

	/**
	 * Updates the nearest node in scope that already declares the name, storing the element that
	 * makeAvailable returns. It throws if no node in scope has the name, so the element must have
	 * been added beforehand.
	 */
	void makeAvailable(OperationExtension classifier, String name, Serializable value) throws DataGatheringException {
		boolean stored = false;
		Iterator scope = nodes.getScope(classifier);
		// For example, with scope C, B, A and the name declared on B and A, B is updated and A is
		// left unchanged.
		while (!stored && scope.hasNext()) {
			DataGatheringNode node = (DataGatheringNode) scope.next();
			ScratchPadDataStore pad = node.getScratchPad();
			ScratchPadDataStoreElement element = pad.getScratchPadElement(name);
			if (element != null) {
				pad.addElement(element.makeAvailable(value));
				stored = true;
			}
		}
		
		if (!stored) {
			throw new DataGatheringException("Expected element not found in ScratchPad: " + name);
		}
	}

	public Serializable getValue(OperationExtension classifier, String name) {
		ScratchPadDataStoreElement element = getElement(classifier, name);
		if (element != null) {
			// A null result means either that there is no element or that its true value is null.
			return (Serializable) element.getTrueValue();
		}
		return null;
	}

	ScratchPadDataStoreElement getElement(OperationExtension classifier, String name) {
		ScratchPadDataStoreElement result = null;
		DataGatheringNode firstNode = null;
		Iterator scope = nodes.getScope(classifier);
		// The loop continues after a match so that trace logging can show every node holding the
		// name; only the first match is returned.
		while (scope.hasNext()) {
			DataGatheringNode node = (DataGatheringNode) scope.next();
			ScratchPadDataStore pad = node.getScratchPad();
			if (pad.hasElement(name)) {
				if ( logger.isTraceEnabled() ) {
					Versionable versionable = node.getVersionable();
					String id = (versionable == null) ? null : versionable.getId(); 
					StringBuffer sb = new StringBuffer(200);
					sb.append("Got Element: ").append(name);
					sb.append(" from node: ").append(node);
					sb.append(" : ").append(id).append(", value=");
					sb.append(pad.getElement(name));
					logger.trace(sb.toString());
				}
				// the first match in scope (deepest node) wins
				if (result != null) {
					continue;
				}
				result = (ScratchPadDataStoreElement) pad.getElement(name);
				firstNode = node;
			}
		}

		if (result == null) {
			logger.trace("Could not get element: " + name);
		}

		return result;
	}

	/**
	 * The element flags used are (true, true) here, (true, false) for non-refreshable values, and
	 * (false, false) for volatile values.
	 */
	public void setRefreshableValue(OperationExtension classifier, String name, Serializable value) {
		DataGatheringNode node = nodes.getNode(classifier);
		ScratchPadDataStore pad = node.getScratchPad();
		pad.addElement(new ScratchPadDataStoreElement(name, value, true, true));
		if (logger.isDebugEnabled()) {
			logger.debug("Adding refreshable value: name=" + name + ", value=" + value);
		}
	}

	public void setNonRefreshableValue(OperationExtension classifier, String name, Serializable value) {
		DataGatheringNode node = nodes.getNode(classifier);
		ScratchPadDataStore pad = node.getScratchPad();
		pad.addElement(new ScratchPadDataStoreElement(name, value, true, false));
		if (logger.isDebugEnabled()) {
			logger.debug("Adding non-refreshable value: name=" + name + ", value=" + value);
		}
	}

	public void setVolatileValue(OperationExtension classifier, String name, Serializable value) {
		DataGatheringNode node = nodes.getNode(classifier);
		ScratchPadDataStore pad = node.getScratchPad();
		pad.addElement(new ScratchPadDataStoreElement(name, value, false, false));
		if (logger.isDebugEnabled()) {
			logger.debug("Adding volatile value: name=" + name + ", value=" + value);
		}
	}

	/**
	 * Uses the same flags as a volatile value, then calls setRequiredUnknown on the element before
	 * storing it.
	 */
	public void setSeedValue(OperationExtension classifier, String name, Serializable value) {
		DataGatheringNode node = nodes.getNode(classifier);
		ScratchPadDataStore pad = node.getScratchPad();
		ScratchPadDataStoreElement element = new ScratchPadDataStoreElement(name, value, false, false);
		element.setRequiredUnknown();
		pad.addElement(element);
		if (logger.isDebugEnabled()) {
			logger.debug("Adding seed value: name=" + name + ", value=" + value);
		}
	}

	/**
	 * Adds an unavailable placeholder for makeAvailable to fill later; returns whatever the pad's
	 * addElement hands back.
	 */
	ScratchPadDataStoreElement addRefreshableElement(OperationExtension classifier, String name) {
		DataGatheringNode node = nodes.getNode(classifier);
		ScratchPadDataStore pad = node.getScratchPad();
		ScratchPadDataStoreElement element = pad.addElement(ScratchPadDataStoreElement.createUnavailable(name, true,
				true));
		if (logger.isDebugEnabled()) {
			logger.debug("Adding refreshable element: " + name);
		}
		return element;
	}
	
	ScratchPadDataStoreElement addNonRefreshableElement(OperationExtension classifier, String name) {
		DataGatheringNode node = nodes.getNode(classifier);
		ScratchPadDataStore pad = node.getScratchPad();
		ScratchPadDataStoreElement element = pad.addElement(ScratchPadDataStoreElement.createUnavailable(name, true,
				false));
		if (logger.isDebugEnabled()) {
			logger.debug("Adding non-refreshable element: " + name);
		}
		return element;
	}

	ScratchPadDataStoreElement addVolatileElement(OperationExtension classifier, String name) {
		DataGatheringNode node = nodes.getNode(classifier);
		ScratchPadDataStore pad = node.getScratchPad();
		ScratchPadDataStoreElement element = pad.addElement(ScratchPadDataStoreElement.createUnavailable(name, false,
				false));
		if (logger.isDebugEnabled()) {
			logger.debug("Adding volatile element: " + name);
		}
		return element;
	}

	/**
	 * Uses the helper's cached node set, so each registered node's pad is pruned once.
	 */
	void dropUnusedElements() {
		Iterator<DataGatheringNode> iterator = nodes.getNodes();
		while (iterator.hasNext()) {
			DataGatheringNode node = iterator.next();
			ScratchPadDataStore scratch = node.getScratchPad();
			scratch.dropUnusedElements();
		}
	}

	/**
	 * In refreshable mode it copies getAllManifestElements into each node's own pad; otherwise it
	 * copies only getManifestElements.
	 */
	public void addValuesFromBOM(boolean isRefreshable) {
		DataGatheringNode dataNode = null;
		BOMDataStore bomDataStore = null;
		ScratchPadDataStore padDataStore = null;
		Iterator<ScratchPadDataStoreElement> padDataStoreElementIterator = null;
		ScratchPadDataStoreElement element = null;
		Iterator<DataGatheringNode> dataGatheringNodeIterator = nodes.getNodes();

		while (dataGatheringNodeIterator.hasNext()) {
			dataNode = dataGatheringNodeIterator.next();
			bomDataStore = dataNode.getBOM();
			padDataStore = dataNode.getScratchPad();
			padDataStoreElementIterator = null;

			// Node.getScratchPad already recreates a dropped pad, so this guard matters only for
			// node types whose getScratchPad can return null.
			if (padDataStore == null) {
				dataNode.putScratchPad();
				padDataStore = dataNode.getScratchPad();
			}

			if (isRefreshable) {
				if (logger.isDebugEnabled()) {
					logger.debug("Adding refreshable values from BOM");
				}
				padDataStoreElementIterator = bomDataStore.getAllManifestElements();
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Adding non-refreshable values from BOM");
				}
				padDataStoreElementIterator = bomDataStore.getManifestElements();
			}

			while (padDataStoreElementIterator.hasNext()) {
				element = padDataStoreElementIterator.next();
				if (logger.isDebugEnabled()) {
					logger.debug("Adding " + element.toString());
				}
				padDataStore.addElement(element);
			}
		}
	}
}
