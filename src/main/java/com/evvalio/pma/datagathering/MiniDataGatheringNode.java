/*
 * A Node that reports the shared root classifier instead of its constructor classifier, so
 * NodeHelper registers it under the key that unknown classifiers resolve to.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.operation.OperationExtension;

public class MiniDataGatheringNode extends Node {

	public MiniDataGatheringNode(Classifier testClassifier) {
		super(testClassifier);
	}

	public OperationExtension getClassifier() {
		return RootNodeClassifier.instance();
	}
}
