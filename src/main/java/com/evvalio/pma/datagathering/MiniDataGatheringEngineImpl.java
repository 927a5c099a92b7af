/*
 * Runs one data gathering pass for a card operation. It builds a root node holding the product and
 * the request as simple data sources, and hands that node to a DataGatheringEngine. It then
 * registers the operation's primary and secondary sourced functions, initialises the engine and
 * gathers. Finally it reads the operation's data store for that product.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.product.PMAProduct;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class MiniDataGatheringEngineImpl implements MiniDataGatheringEngine {
	private static final Logger logger = Logger.getLogger(MiniDataGatheringEngineImpl.class);

	public String gather(WorkflowContext context, PMAProduct pmaProduct, CardOperation cardOperation,
			SimpleDataSource requestSource) {
		logger.trace("Entering MiniDataGatheringEngineImpl().execute..");
		String output = null;

		// The "test" classifier only supplies the node's name; MiniDataGatheringNode reports the
		// root classifier as its classifier.
		MiniDataGatheringNode root = new MiniDataGatheringNode(new Classifier("test"));
		root.addSimpleDataSource(pmaProduct);
		root.addSimpleDataSource(requestSource);
		DataGatheringEngine engine = new DataGatheringEngine(context, root, null);
		logger.trace("Adding Primary Sourced functions:");
		engine.addPrimarySourcedFunction(cardOperation, pmaProduct, pmaProduct);
		logger.trace("Adding Secondary Sourced functions:");
		engine.addSecondarySourcedFunctions(cardOperation, pmaProduct, pmaProduct);
		logger.trace("Initialising...");
		engine.initialise(false);
		logger.trace("Gathering...");
		engine.gather();
		logger.trace("Data gathering complete...");
		SimpleDataStore sds = engine.getOperationData(cardOperation, pmaProduct);
		Iterator i = sds.getElements();
		while (i.hasNext()) {
			SimpleDataStoreElement entry = (SimpleDataStoreElement) i.next();
			// output is reassigned for every element, so the result is the value of the last
			// element iterated, even if that value is null or empty; earlier values are only
			// logged.
			output = (String) entry.getValue();
			if (output != null && output.length() > 0) {
				logger.trace("SimpleDataStore: " + entry.getName() + " : " + output);
			}
		}
		logger.trace("Exiting MiniDataGatheringEngineImpl().execute..");
		return output;
	}
}
