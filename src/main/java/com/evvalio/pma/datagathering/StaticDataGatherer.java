package com.evvalio.pma.datagathering;

import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.datasource.RequestSimpleDataSource;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Gathers the static data of the simple data sources into the scratchpad and
 * overwrites or adds the values of the current request.
 */

class StaticDataGatherer {

	private static final Logger logger = Logger
			.getLogger(StaticDataGatherer.class);

	private ScratchPad pad;
	private DataSources sources;
	private HashMap simpleDataSources = null;
	/**
	 * We store the relationship between request part and its category here.
	 * structure is: { { RequstPartdataSrc, RequestPartClassifier}, { RequestPartdataSrc,
	 * RequestPartClassifier},...}
	 */
	private Map reqPartAndClassifierMap = null;
	private OperationExtension productClassifier;
	private OperationExtension requestClassifier;
	private SimpleDataSource productSource;
	private SimpleDataSource requestSource;
	private Request currentRequest;
	private final NodeHelper nodes;

	private SeedValues requestSeeds = null;

	StaticDataGatherer(ScratchPad pad, DataSources sources, NodeHelper nodes, Request currentRequest) {
		this.pad = pad;
		this.sources = sources;
		this.nodes = nodes;
		this.currentRequest = currentRequest;
	}

	/**
	 * gathers everything except for data of family of the current request
	 */
	void gatherBasics() {
		// Order matters: the scan fills the request, product and request-part fields that the
		// gather steps read, and the product is written before the request so request values land
		// last.
		if (isUpdateRequest()) {
			scanUpdateStructure();
		} else
			scanStructure();
		gatherProduct();
		gatherRequestParts();
		gatherRequest();
		addRequestPartDataToCurrentRequest();
	}

	private boolean isUpdateRequest() {

		if (this.currentRequest != null) {
			if (this.currentRequest instanceof UpdateCardRequest) {
				if (currentRequest instanceof UpdateCardRequest)
					return true;
			}
		}
		return false;
	}

	private void scanStructure() {
		reqPartAndClassifierMap = new HashMap();
		Map sourceClassifierMap = getSimpleDataSources();
		Iterator i = sourceClassifierMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry sourceClassifierPair = (Map.Entry) i.next();
			SimpleDataSource source = getSimpleDataSource(sourceClassifierPair);
			if (source == null)
				continue;
			OperationExtension classifier = getClassifier(sourceClassifierPair);
			if (classifier == null)
				continue;
			// Checks run in this order, so a source that is both a request and a request part is
			// treated as the request; the last matching request or product in the map wins.
			if (isRequest(source)) {
				requestClassifier = classifier;
				requestSource = source;
			} else if (isPMAProduct(source)) {
				productClassifier = classifier;
				productSource = source;
			} else if (isRequestPart(source)) {
				reqPartAndClassifierMap.put(source, classifier);
			} else
				write(classifier, source);
		}
	}

	private void scanUpdateStructure() {
		reqPartAndClassifierMap = new HashMap();
		Map sourceClassifierMap = getSimpleDataSources();
		// For an update request the current request itself is the request source, found by
		// identity in the loop below; a cast failure cannot happen because isUpdateRequest already
		// checked the type.
		requestSource = (SimpleDataSource) this.currentRequest;
		Iterator i = sourceClassifierMap.entrySet().iterator();

		while (i.hasNext()) {
			Map.Entry sourceClassifierPair = (Map.Entry) i.next();
			SimpleDataSource source = getSimpleDataSource(sourceClassifierPair);
			if (source == null)
				continue;
			OperationExtension classifier = getClassifier(sourceClassifierPair);
			if (classifier == null)
				continue;
			// Identity comparison: only the exact current request object is the request source, so
			// other request sources in the map fall through to the checks below.
			if (source == requestSource) {
				requestClassifier = classifier;
				continue;
			} else if (isPMAProduct(source)) {
				productClassifier = classifier;
				productSource = source;
			} else if (isCurrentUpdateRequestPart(source))
				reqPartAndClassifierMap.put(source, classifier);
			else if (!isRequestPart(source))// because the dataSources for old
				// requestParts is already overwriten
				write(classifier, source);
		}

	}

	private void gatherRequest() {
		write(requestClassifier, requestSource);
		// After the request fields, each request part of a card request is written into the store
		// found by its product part id, so part values follow the request values.
		if (requestSource instanceof CardRequest) {
			CardRequest request = (CardRequest) requestSource;
			Iterator i = request.getProductPartDetails().getRequestPartDetails();
			while (i.hasNext()) {
				RequestPartDetails part = (RequestPartDetails) i.next();
				writePart(part.getProductPartId(), part);
			}
		}
	}

	private void gatherRequestParts() {
		write(getRequestParts());
	}

	private void gatherProduct() {
		write(productClassifier, productSource);
	}

	void overwriteOrAddFromCurrentRequest() {
		// Relies on the scan in gatherBasics having built the request-part map; calling this first
		// would hand null to size().
		Map requestPartAndClassifier = getRequestParts();

		if (requestPartAndClassifier.size() != 0)
			overwriteOrAddForFamilies(requestPartAndClassifier);

		// Request seeds are built once and cached, so the EFHolder values copied in by
		// addRequestPartDataToCurrentRequest are included here.
		SeedValues currentRequestCardPersoData = getCurrentRequestSeeds();

		if (logger.isDebugEnabled()) {
			if (currentRequestCardPersoData != null) {
				logger.debug("currentRequestCardPersoData: ");
				for (Iterator it = currentRequestCardPersoData.getAllNames()
						.iterator(); it.hasNext();) {
					Object o = it.next();
					logger.debug(o);
				}
			} else {
				logger.debug("currentRequestCardPersoData: is null");
			}
		}

		if (currentRequestCardPersoData != null)
			overwriteOrAdd(currentRequestCardPersoData);
	}

	String getCardAccount() {
		// Returns an empty string when there are no request seeds, and null when the seeds lack
		// the account element.
		String cardAccount = "";
		SeedValues reqSeeds = getCurrentRequestSeeds();
		if (reqSeeds != null)
			cardAccount = (String) reqSeeds.getValue("CARDACCOUNTNUMBER");
		return cardAccount;
	}

	protected OperationExtension getClassifier(
			Map.Entry<SimpleDataSource, OperationExtension> sourceClassifierPair) {
		OperationExtension partClassifier = sourceClassifierPair.getValue();
		return partClassifier;
	}

	protected SimpleDataSource getSimpleDataSource(
			Map.Entry<SimpleDataSource, OperationExtension> sourceClassifierPair) {
		SimpleDataSource source = sourceClassifierPair.getKey();
		return source;
	}

	protected String getIdentifier(OperationExtension classifier) {
		// Assumes the node helper knows every classifier; an unknown one gives a null node and a
		// NullPointerException.
		DataGatheringNode partNode = nodes.getNode(classifier);
		Versionable partIdentity = partNode.getVersionable();
		String partid = partIdentity.getId();
		return partid;
	}

	/**
	 * @param sourceClassifierMap a map of SimpleDataSource-OperationExtension pairs for which values must be overwritten or added
	 */
	void overwriteOrAddForFamilies(Map sourceClassifierMap) {
		Iterator parentIterator = sourceClassifierMap.entrySet().iterator();
		// First loop all parent node data sources
		// This could be the product data source or a operation part data source
		//
		// Note that there may be more than one parent data source at the
		// top level
		while (parentIterator.hasNext()) {
			Map.Entry sourceClassifierPair = (Map.Entry) parentIterator.next();

			SimpleDataSource source = getSimpleDataSource(sourceClassifierPair);

			OperationExtension classifier = getClassifier(sourceClassifierPair);

			// Sources without a scratchpad store are skipped, and sources with no fields are never
			// passed on.
			ScratchPadDataStore parentStore = getScratchPadStore(classifier);
			if (parentStore == null)
				continue;

			// Get all values from the datasource
			// If there are any values found in the data source
			// we will have to overwrite or add them
			SeedValues seedsOfSource = new ScratchPadDataStore();
			source.getFields(seedsOfSource);
			if (seedsOfSource.getNumberOfSeeds() > 0)
				overwriteOrAddForOneFamily(classifier, parentStore,
						seedsOfSource);
		}
		return;
	}

	/**
	 * @param parent classifier for datagatheringnode at root of this
	 *        problem/family(either it is a PMAProduct or the Operation Part)
	 * @param parentStore - storage location for elements at root of family,
	 *        always overwritten
	 * @param freshValues values that might have to be overwritten, if not,
	 *        added in the root of the family
	 */
	private void overwriteOrAddForOneFamily(OperationExtension parent,
											ScratchPadDataStore parentStore, SeedValues freshValues) {
		String preferredElementName = null;
		Object preferredValue = null;
		// Note; the parent store is always overwritten
		parentStore = getScratchPadStore(parent);

		if (parentStore == null)
			return;

		boolean enteredInParent = false; // Value found in parent node
		boolean enteredInChildren = false; // Value found in one of the children

		// For each value we will have to be overwritten
		// try to find the value in the store
		// If found overwrite it
		// if not found in this family, it is added
		// in the root store of this family
		Iterator elementsIterator = SimpleSourceGatheringUtils
				.getAllNames(freshValues);

		while (elementsIterator.hasNext()) {
			preferredElementName = (String) elementsIterator.next();
			preferredValue = freshValues.getValue(preferredElementName);

			enteredInParent = enterOverlappingData(parentStore, preferredElementName, preferredValue);

			// Children are fetched again for every element because the iterator is used up by each
			// call.
			enteredInChildren = enterOvelappingDataInChildren(nodes
					.getChildren(parent), preferredElementName, preferredValue);

			// Non-short-circuit or: both the parent and every child are force-seeded; the value
			// goes into the root only when neither took it.
			if (!(enteredInParent | enteredInChildren))
				addInRoot(parentStore, preferredElementName, preferredValue);
		}
	}

	/**
	 * overwrites(forceseeds) overlapping data in parent node of family(either
	 * product or operation part)
	 * 
	 * @param partNodeStore scratchpad store of parent node of family
	 * @param preferredElementName data element to be tested for overwriting entry
	 * @param preferredValue data element value to be tested for overwriting entry
	 * @return true if the data element has been force seeded, false otherwise
	 */
	private boolean enterOverlappingData(ScratchPadDataStore partNodeStore,
			String preferredElementName, Object preferredValue) {
		boolean forceSeeded = false;
		if (partNodeStore.hasElement(preferredElementName))
			forceSeeded = SimpleSourceGatheringUtils.handleForcedSeedWrite(partNodeStore,
					preferredElementName, preferredValue);
		return forceSeeded;
	}

	/**
	 * Note we do NOT add, this is to allow the request part data sources to
	 * handle the added values
	 * 
	 * @param children iterator over all children of a certain node
	 * @param seedName data element to be tested for overwriting entry
	 * @param seedValue data element value to be tested for overwriting entry
	 * @return true if data element for overwriting entry has been overwritten in one of children, false otherwise
	 */
	private boolean enterOvelappingDataInChildren(Iterator children,
			String seedName, Object seedValue) {
		boolean entered = false;
		boolean forceSeeded = false;

		// Every child holding the element is written; the result is true once any one of them
		// accepts the forced seed.
		while (children.hasNext()) {
			ScratchPadDataStore childNodeStore = ((NodeProxy) children.next())
					.getNode().getScratchPad();
			if (childNodeStore.hasElement(seedName)) {
				forceSeeded = SimpleSourceGatheringUtils.handleForcedSeedWrite(childNodeStore,
						seedName, seedValue);
				if (!entered && forceSeeded) {
					entered = true;
				}
			}
		}
		return entered;
	}

	/**
	 * Overwrites or adds the preferred values This is only used for request
	 * datagathering !
	 * 
	 * @param preferredValues values to be overwritten, or added in the root store
	 */
	void overwriteOrAdd(SeedValues preferredValues)

	{
		String prefElementName;
		Object prefValue;
		ScratchPadDataStore rootStore = null;
		// Taken straight from the data sources, not the cached map, so it reflects the current set
		// of sources.
		HashMap map = sources.getSimpleDataSources();
		// cycle through all the request elements
		// so e.g. AnnualFee, second card holder name etc. etc.
		Iterator elementsIterator = SimpleSourceGatheringUtils
				.getAllNames(preferredValues);
		while (elementsIterator.hasNext()) {
			prefElementName = (String) elementsIterator.next();
			prefValue = preferredValues.getValue(prefElementName);
			// cycle through each different element to find the place(s)
			// were the preferredvalue must be overwritten
			boolean consumed = false;
			// This local iterator shadows the sources field for the rest of the loop body.
			Iterator sources = map.entrySet().iterator();
			// loop the data sources
			while (sources.hasNext()) {
				Map.Entry dataSourceEntry = (Map.Entry) sources.next();
				SimpleDataSource source = getSimpleDataSource(dataSourceEntry);
				OperationExtension classifier = getClassifier(dataSourceEntry);
				// Request sources are excluded, so preferred values are written only into product
				// and part stores.
				if (!isRequest(source)) {
					ScratchPadDataStore nodeStore = getScratchPadStore(classifier);
					if (nodeStore == null)
						continue;

					// Keep track of the root store
					DataGatheringNode dgnode = nodes.getNode(classifier);

					// The first root node met is remembered for all later elements; values no
					// store accepts are dropped while no root has been seen.
					if ((rootStore == null) && (dgnode.isRoot()))
						rootStore = dgnode.getScratchPad();

					// Process the node elements
					if (nodeStore.hasElement(prefElementName)) {
						boolean forceseeded = SimpleSourceGatheringUtils
								.handleForcedSeedWrite(nodeStore,
										prefElementName, prefValue);
						if (!consumed && forceseeded)
							consumed = true;
					}
				}
			}
			// If no node accepted the value it is added to the root store, so no element is lost
			// once a root exists.
			if ((!consumed) && (rootStore != null))
				addInRoot(rootStore, prefElementName, prefValue);
		}
	}

	/**
	 * Adds predetermined request part data elements to the request data source
	 * this is to perform overwriting simpleDataSources fields: discrepancies can
	 * still originate because several requestpart data sources might hold the
	 * same data elements
	 */
	void addRequestPartDataToCurrentRequest() {
		Map<SimpleDataSource, OperationExtension> sourceClassifierMap = getRequestParts();
		// The seeds are read from the request source found during the scan (none in a dry run).
		SeedValues requestCardPersoData = getCurrentRequestSeeds();
		Iterator parentIterator = sourceClassifierMap.entrySet().iterator();
		while (parentIterator.hasNext()) {
			Map.Entry<SimpleDataSource, OperationExtension> sourceClassifierPair = (Map.Entry) parentIterator.next();
			SimpleDataSource source = getSimpleDataSource(sourceClassifierPair);
			OperationExtension classifier = getClassifier(sourceClassifierPair);
			ScratchPadDataStore parentStore = getScratchPadStore(classifier);
			if (parentStore == null)
				continue;

			SeedValues seedsOfSource = new ScratchPadDataStore();
			source.getFields(seedsOfSource);
			if (seedsOfSource.getNumberOfSeeds() > 0) {
				Iterator<String> requestPartDataIterator = seedsOfSource.getAllNames().iterator();
				while (requestPartDataIterator.hasNext()) {
					String partElement = requestPartDataIterator.next();
					// note this is only for predetermined elements
					if (partElement.equals("EFHolder.Ground")
							|| partElement.equals("EFHolder.Amount")
							|| partElement.equals("EFHolder.EndDate")) {
						requestCardPersoData.put(partElement, seedsOfSource.getValue(partElement));
					}
				}
			}
		}
	}

	private void addInRoot(ScratchPadDataStore store, String name, Object value) {
		store.put(name, value);
		if (logger.isTraceEnabled())
			logger.trace(name + " is put in the root");
	}

	private void write(OperationExtension classifier, SimpleDataSource source) {

		// we must be careful if either is null: insert at own risk
		// null-checking must be obligatory anywhere anyhow
		if (source != null) {
			// A null source or a classifier without a store writes nothing.
			SeedValues seeds = getScratchPadStore(classifier);
			if (seeds != null)
				source.getFields(seeds);
		}
	}	
	
	private void writePart(String classifier, SimpleDataSource source) {
		// we must be careful if either is null: insert at own risk
		// null-checking must be obligatory anywhere anyhow
		if (source != null) {
			SeedValues seeds = getScratchPadStoreForPart(classifier);
			if (seeds != null)
				source.getFields(seeds);
		}
	}

	private void write(Map dataSourceClassifierMap) {
		Iterator dataSrcClassifierMapIterator = dataSourceClassifierMap
				.entrySet().iterator();
		SimpleDataSource source = null;
		OperationExtension partClassifier = null;
		while (dataSrcClassifierMapIterator.hasNext()) {
			Map.Entry sourceClassifierPair = (Map.Entry) dataSrcClassifierMapIterator
					.next();
			source = getSimpleDataSource(sourceClassifierPair);
			partClassifier = getClassifier(sourceClassifierPair);
			write(partClassifier, source);
		}
	}

	protected ScratchPadDataStore getScratchPadStore(
			OperationExtension classifier) {
		return pad.getScratchPadDataStore(classifier);
	}
	
	
	protected ScratchPadDataStore getScratchPadStoreForPart(
			String classifier) {
		return pad.getScratchPadDataStoreForPart(classifier);
	}

	protected HashMap getSimpleDataSources() {
		// Fetched once and cached, so sources added later are not seen by the scans.
		if (simpleDataSources == null)
			simpleDataSources = sources.getSimpleDataSources();
		return simpleDataSources;
	}

	protected SeedValues getCurrentRequestSeeds() {
		// Built once per gatherer; later changes to the request source are not reflected.
		if (requestSeeds == null) {
			requestSeeds = new ScratchPadDataStore();
			// No request source in a dry run without a request (Import's data gathering check).
			if (requestSource != null) {
				requestSource.getFields(requestSeeds);
			}
		}
		return requestSeeds;
	}

	private Map getRequestParts() {
		return reqPartAndClassifierMap;
	}

	private boolean isRequest(Object o) {
		if (o == null)
			return false;

		return ((o instanceof BaseRequestWorkflow) || (o instanceof RequestSimpleDataSource));
	}

	private boolean isUpdateRequest(Object o) {
		if (o == null)
			return false;
		return (o instanceof UpdateCardRequest);

	}

	/**
	 * @return true if object is a request part, false otherwise
	 */
	private boolean isRequestPart(Object o) {
		if (o == null)
			return false;
		return (o instanceof RequestPartDetails);
	}

	/**
	 * @return true if object is part belonging to an updatecardrequest
	 */
	private boolean isCurrentUpdateRequestPart(Object o) {
		if (o == null)
			return false;

		// Matches by object identity against the parts of the current update request, not by
		// equality.
		if (o instanceof RequestPartDetails
				&& requestSource instanceof UpdateCardRequest) {
			UpdateCardRequest req = (UpdateCardRequest) requestSource;
			RequestPartDetails det = (RequestPartDetails) o;
			Iterator<RequestPartDetails> parts = req.getProductPartDetails().getRequestPartDetails();
			while (parts.hasNext()) {
				if (parts.next() == det)
					return true;
			}
		}
		return false;
	}

	private boolean isPMAProduct(Object o) {
		if (o == null)
			return false;

		return (o instanceof PMAProduct);
	}

	protected boolean isPMAProductPart(Object o) {
		if (o == null)
			return false;

		return (o instanceof PMAProductPart);
	}

}
