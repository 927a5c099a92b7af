package com.evvalio.pma.datagathering;

import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.data.RequestHistory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Utility class to aggregate historic data
 */
class HistoricStaticDataGatherer extends StaticDataGatherer {

	private static final Logger logger = Logger.getLogger(HistoricStaticDataGatherer.class);

	/**
	 * Standard ctor.
	 * 
	 * @param pad The scratch pad used to gather the static data
	 * @param sources The sources that aggregate each field
	 * @param nodes The data gathering node graph
	 * @param request The current request
	 */
	HistoricStaticDataGatherer(final ScratchPad pad, final DataSources sources, final NodeHelper nodes, final Request request) {
		super(pad, sources, nodes, request);
	}

	void overwriteOrAddFromRequestHistory(final RequestHistory history) {
		final Map<SimpleDataSource, OperationExtension> sourceClassifierMapFromHistory = getRequestPartsInRequestHistory(history);
		// Family overwrite is skipped when no auto-renew part of this request is in the history.
		if (sourceClassifierMapFromHistory.size() != 0) // some request history exists
		{
			overwriteOrAddForFamilies(sourceClassifierMapFromHistory);
		}
		// set the data from the parent/child previous requests
		final SeedValues requestHistoryCardPersoData = getRequestHistoryData(history);
		if (logger.isTraceEnabled()) {
			logger.trace("History seeds : ");
			logger.trace(String.valueOf(requestHistoryCardPersoData));
		}
		// Null means no perso data in the history; an empty store still goes through
		// overwriteOrAdd.
		if (requestHistoryCardPersoData != null) {
			logger.trace("  overwriting with request history card perso data...");
			overwriteOrAdd(requestHistoryCardPersoData);
		}
	}

	private Map<SimpleDataSource, OperationExtension> getRequestPartsInRequestHistory(
			final RequestHistory requestHistory) {
		final Map sourceClassifierMap = getSimpleDataSources();
		final Map<SimpleDataSource, OperationExtension> sourceClassifierMapFromHistory = new HashMap<SimpleDataSource, OperationExtension>(
				sourceClassifierMap.size());

		for (final Iterator i = sourceClassifierMap.entrySet().iterator(); i.hasNext();) {
			final Map.Entry sourceClassifierPair = (Map.Entry) i.next();
			final SimpleDataSource source = (SimpleDataSource) sourceClassifierPair.getKey();
			final OperationExtension partClassifier = (OperationExtension) sourceClassifierPair.getValue();
			// Only sources that are PMA product parts are taken; the cast below depends on this
			// check.
			if (isPMAProductPart(source)) {
				final String partid = getIdentifier(partClassifier);
				final PMAProductPart part = (PMAProductPart) partClassifier;
				// A part is taken only if it auto-renews and the history holds a previous request
				// for that part id.
				if (part.getAutoRenew() && requestHistory.isPartPresent(partid)) {
					// if the family is an auto-renew family
                    // add it to the map
                    // that holds all the simple data elements (family) in the request
                    // that I should update from the request history
					// I send in this type of SimpleDataSource so that the seeds are filled
					// based on the field names of the PMA part in the data source
					final SimpleDataSource unionData = requestHistory.getPartsPersoDataUnionAsSource(partid);
					// The history union data becomes the key, so its fields feed the seeds while
					// the current part's classifier is kept.
					sourceClassifierMapFromHistory.put(unionData, partClassifier);
				}
			}
		}
		return sourceClassifierMapFromHistory;
	}

	private ScratchPadDataStore getRequestHistoryData(final RequestHistory requestLocator) {
		return requestLocator.getPersoDataUnion();
	}

	void addRequestPartDataToCurrentRequest(final RequestHistory history) {
		final Map<SimpleDataSource, OperationExtension> sourceClassifierMapFromHistory = getRequestPartsInRequestHistory(history);
		final SeedValues requestCardPersoData = getCurrentRequestSeeds();
		for (final Iterator<Map.Entry<SimpleDataSource, OperationExtension>> historyIterator = sourceClassifierMapFromHistory
				.entrySet().iterator(); historyIterator.hasNext();) {
			final Map.Entry<SimpleDataSource, OperationExtension> sourceClassifierPair = historyIterator.next();
			final SimpleDataSource source = getSimpleDataSource(sourceClassifierPair);
			final OperationExtension classifier = getClassifier(sourceClassifierPair);
			final ScratchPadDataStore classifierDataStore = getScratchPadStore(classifier);
			// Parts with no scratch pad store for their classifier are skipped.
			if (classifierDataStore == null) {
				continue;
			}
			final ScratchPadDataStore seedsOfSource = new ScratchPadDataStore();
			source.getFields(seedsOfSource);
			if (seedsOfSource.getNumberOfSeeds() > 0) {
				for (final Iterator<String> requestPartDataIterator = seedsOfSource.getAllNames().iterator(); requestPartDataIterator
						.hasNext();) {
					final String partElement = requestPartDataIterator.next();

					// Only these three fields are copied from history into the current request
					// seeds; all others are left as they are.
					if (partElement.equals("EFHolder.Ground")
							|| partElement.equals("EFHolder.Amount")
							|| partElement.equals("EFHolder.EndDate")) {
						requestCardPersoData.put(partElement, seedsOfSource.getValue(partElement));
					}
				}
			}
		}

	}

}
