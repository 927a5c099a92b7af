/*
 * Static helpers that compare and convert scratch pad values by the encoding
 * EncodingDataStoreElement.getEncodingForObject reports. The main path is handleForcedSeedWrite.
 * It overwrites an existing scratch pad element with a preferred value only when both encodings
 * are known and the values differ. forcedSeedWrite then turns a String into a byte array if the
 * stored value is one, checks that the encodings match, and calls ScratchPadDataStore.forcedPut,
 * which checks the encoding once more.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

class SimpleSourceGatheringUtils {

	private static Logger logger = Logger.getLogger(SimpleSourceGatheringUtils.class);

	/**
	 * Visits each data source with a non-null key and asks the pad for its classifier's store,
	 * discarding the result; the source name is logged at trace level.
	 */
	static void printAllScratchPadStores(Map dataSources, ScratchPad pad) {
		Map.Entry dataSourceEntry = null;
		SimpleDataSource source = null;
		OperationExtension classifier = null;
		Iterator sources = dataSources.entrySet().iterator();
		while (sources.hasNext()) {
			dataSourceEntry = (Map.Entry)sources.next();
			source = (SimpleDataSource)dataSourceEntry.getKey();
			if (source != null) {
				classifier = (OperationExtension)dataSourceEntry.getValue();
				pad.getScratchPadDataStore(classifier);
				logger.trace("DataSource = "
						+ source.getSimpleDataSourceName());
			}
		}
	}

	//byte compare
	static boolean isByteArrayEqual(Object first, Object second) {
		boolean result = false;
		if (first instanceof byte[] && second instanceof byte[]) {
			if (ByteArrayUtilities.areEqual((byte[])first, (byte[])second)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Two values that both lack a supported encoding (-1) also count as equal here.
	 */
	static boolean isEncEqual(Object primaryObj, Object secondaryObj) {
		return ((getExistingEncoding(primaryObj) == getExistingEncoding(secondaryObj)) ? true
				: false);
	}

	/**
	 * True when either encoding is -1 or 0; handleForcedSeedWrite then skips the write.
	 */
	static boolean isEncUnknown(Object primaryObj, Object secondaryObj) {
		return ((getExistingEncoding(primaryObj) <= 0 || getExistingEncoding(secondaryObj) <= 0) ? true
				: false);
	}

	static Object convertToByteArray(Object from) {
		Object to = from;
		if (from instanceof String) {
			to = ByteArrayUtilities.byteify((String)from);
			if (logger.isTraceEnabled()) {
				logger.trace("convertedToByteArray = "
						+ ByteArrayUtilities.stringify_nospaces((byte[])to));
			}

		}
		return to;
	}

	static Object changeEncoding(Object obj, int enc) {
		Object to = obj;
		// 12 is the byte array encoding
		if (obj != null && obj instanceof String && enc == 12) {
			to = convertToByteArray(obj);
		} else {
			if (logger.isTraceEnabled()) {
				logger.trace("Encoding is " + getExistingEncoding(obj));
			}
		}

		return to;
	}

	/**
	 * With matching encodings this uses equals on the first value. Otherwise the second value is
	 * converted to the first value's encoding, and only a pair of byte arrays is compared. For
	 * example, a byte array against a String is compared after byteifying the String, while other
	 * mismatched pairs give false.
	 */
	static boolean areEquals(Object primaryObj, Object secondaryObj) {
		boolean result = false;
		if (isEncEqual(primaryObj, secondaryObj)) {
			result = primaryObj.equals(secondaryObj);
		} else {
			Object secondElementObject = changeEncoding(secondaryObj, getExistingEncoding(primaryObj));
			if (secondElementObject instanceof byte[]
					&& primaryObj instanceof byte[]) {
				result = isByteArrayEqual(primaryObj, secondElementObject);
			}
		}

		return result;
	}

	private static int getExistingEncoding(Object object) {
		return EncodingDataStoreElement.getEncodingForObject(object);
	}

	static Iterator getAllNames(SeedValues seeds) {
		return seeds.getAllNames().iterator();
	}

	static boolean handleForcedSeedWrite(ScratchPadDataStore writableNodeStore,
			String preferredElementName, Object preferredValue) {
		boolean result = false;
		boolean isUpdateRequired = false;
		ScratchPadDataStoreElement nodeElement = writableNodeStore
				.getScratchPadElement(preferredElementName);
		// Missing elements are not created here; only existing ones can be overwritten.
		if (nodeElement != null) {
			if (!isEncUnknown(nodeElement.getValue(), preferredValue)) {
				if (!areEquals(nodeElement.getValue(), preferredValue)) {
					isUpdateRequired = true;
				}
			}

			if (isUpdateRequired) {
				result = forcedSeedWrite(writableNodeStore,
						preferredElementName, preferredValue, nodeElement
								.getValue());
			}
		}

		return result;
	}

	private static boolean forcedSeedWrite(ScratchPadDataStore writableDataStore,
			String preferredElementName, Object preferredValue, Object oldValue) {
		boolean successPadOverwritten = false;
		boolean goAhead = false;
		Object newValueEncodedAsCurrent = null;
		// Example: with a stored byte[] (encoding 12) and a preferred String, the String is
		// byteified and the write goes ahead. With a stored String and a preferred byte[], nothing
		// is converted, and the write fails the encoding check unless both encodings match.
		Object preferredValueWithChangedEncoding = changeEncoding(preferredValue, getExistingEncoding(oldValue));
		if (preferredValueWithChangedEncoding instanceof byte[]) {
			goAhead = isEncEqual(preferredValueWithChangedEncoding, oldValue);
			newValueEncodedAsCurrent = preferredValueWithChangedEncoding;
		} else {
			goAhead = isEncEqual(preferredValue, oldValue);
			newValueEncodedAsCurrent = preferredValue;
		}
		if (goAhead) {
			successPadOverwritten = writableDataStore.forcedPut(
					preferredElementName, newValueEncodedAsCurrent);
			if (!successPadOverwritten) {
				if (logger.isTraceEnabled()) {
					logger.trace("Unable to overwrite "
							+ (String)preferredElementName
							+ " is not present in the scratchpad location");
				}
			}
		}
		if (!goAhead) {
			if (logger.isTraceEnabled()) {
				logger.trace("Unable to overwrite "
						+ (String)preferredElementName
						+ " as the encoding is incorrect. Encoding is "
						+ getExistingEncoding(newValueEncodedAsCurrent));
			}
		}

		return successPadOverwritten;
	}


	public static void main(String[] args) {
	}

}
