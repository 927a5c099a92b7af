/*
 * Shared single classifier marking the root node; its unique ID is the class name plus a fixed
 * suffix, the same on every call.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.operation.OperationExtension;

public class RootNodeClassifier implements OperationExtension {
	private static RootNodeClassifier rnc = new RootNodeClassifier();

	private RootNodeClassifier() {
	}

	public static RootNodeClassifier instance() {
		return rnc;
	}

	public String getUniqueID() {
		return this.getClass().getName() + "#singleton";
	}
}
