/*
 * Keeps the scratch pad's named values in the inherited map as ScratchPadDataStoreElement entries,
 * each carrying manifest, refreshable, available and required flags. Seeding through put and
 * addAll is first-write-wins. Only forcedPut replaces a stored value, and only when the new value
 * has the same encoding. dropUnusedElements keeps just the required elements, and
 * getManifestElements exports the manifest-flagged ones as snapshots. Every element read back is
 * cast to ScratchPadDataStoreElement, so anything placed in the map must be of that type.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class ScratchPadDataStore extends SimpleDataStore implements SeedValues {
	private static final Logger log = Logger
			.getLogger(ScratchPadDataStore.class);

	static {
		log
				.debug("** Performance Tuning: ScratchPadElement proxies.");
	}

	/**
	 * A scratch pad element keeps its manifest and refreshable flags and gets this store as owner.
	 * Because it is copied through the constructor taking an EncodingDataStoreElement, it is
	 * rebuilt from the true value with available and required reset to true. Any other element
	 * becomes a manifest-saved, refreshable element with no owner set here.
	 */
	protected SimpleDataStoreElement makeNewElement(DataStoreElement element) {
		ScratchPadDataStoreElement newElement = null;
		if (element instanceof ScratchPadDataStoreElement) {
			ScratchPadDataStoreElement oldElement = (ScratchPadDataStoreElement)element;
			newElement = new ScratchPadDataStoreElement(oldElement, oldElement
					.isSavedInManifest(), oldElement.isRefreshable());
			newElement.tl_setOwner(this);
		} else {
			newElement = new ScratchPadDataStoreElement(element.getName(),
					element.getValue(), true, true);
		}
		return newElement;
	}

	/**
	 * Stores a copy rather than the argument and replaces any element of the same name. The copy
	 * keeps the three flags, but required returns to its default of true, so callers should keep
	 * working with the returned element.
	 */
	public ScratchPadDataStoreElement addElement(
			ScratchPadDataStoreElement element) {
		ScratchPadDataStoreElement newElement = new ScratchPadDataStoreElement(
				element);
		newElement.tl_setOwner(this);
		getMap().put(newElement.getName(), newElement);
		return newElement;
	}

	public boolean hasElement(String name) {
		return getMap().containsKey(name);
	}

	/**
	 * Rebuilds the map from the required elements only; elements seeded by put stay required
	 * unknown until setRequired is called. For example, with a (required) and b (required
	 * unknown), only a survives.
	 */
	public void dropUnusedElements() {
		HashMap<String,ScratchPadDataStoreElement> used = new HashMap<String,ScratchPadDataStoreElement>();
		Iterator elements = getElements();
		while (elements.hasNext()) {
			ScratchPadDataStoreElement element = (ScratchPadDataStoreElement)elements
					.next();
			if (element.isRequired()) {
				used.put(element.getName(), element);
			} else {
				if (log.isTraceEnabled()) {
					log
							.trace("Removing unused element: "
									+ element.getName());
				}
			}
		}
		this.elements.setValue(used);
	}

	public ScratchPadDataStoreElement getScratchPadElement(String name) {
		return (ScratchPadDataStoreElement)getMap().get(name);
	}

	public Set getAllNames() {
		return getMap().keySet();
	}

	/**
	 * Returns the element's true value, or null when no element has this name.
	 */
	public Object getValue(String name) {
		DataStoreElement element = getElement(name);
		if (element != null) {
			return element.getTrueValue();
		}
		return null;
	}

	/**
	 * Builds a fresh HashSet of snapshots, so the iterator has no set order and changes to it do
	 * not reach the store.
	 */
	public Iterator<BOMDataStoreElement> getManifestElements() {
		Set<BOMDataStoreElement> elements = new HashSet<BOMDataStoreElement>();
		Iterator values = getMap().values().iterator();
		while (values.hasNext()) {
			ScratchPadDataStoreElement element = (ScratchPadDataStoreElement)values
					.next();
			if (element.isSavedInManifest()) {
				elements.add(new BOMDataStoreElement(element.getName(),
						element.getTrueValue(), element.isRefreshable()));
			}
		}
		return elements.iterator();
	}

	/**
	 * An encoding of -1 marks a value with no supported encoding.
	 */
	public static boolean isValueStorable(Object value) {
		return EncodingDataStoreElement.getEncodingForObject(value) != -1;
	}

	/**
	 * Null and names already present are ignored. A new element takes getValue, is neither in the
	 * manifest nor refreshable, and starts as required unknown.
	 */
	public void put(DataStoreElement element) {
		if (element != null) {
			if (!hasElement(element.getName())) {
				ScratchPadDataStoreElement el = new ScratchPadDataStoreElement(
						element.getName(), element.getValue(), false, false);
				el.setRequiredUnknown();
				el.tl_setOwner(this);
				getMap().put(element.getName(), el);
			}
		}
	}

	public void put(String key, Object value) {
		if (log.isTraceEnabled()) {
			if (!isValueStorable(value)) {
				log.trace("Ignoring non-storable simple data source value: '"
						+ key + "' of type " + value.getClass().getName());
				return;
			}
			if (value != null && !(value instanceof Serializable)) {
				log
						.trace("Ignoring non-serializable simple data source value: '"
								+ key
								+ "' of type "
								+ value.getClass().getName());
				return;
			}
			log.trace("Seeding with available '" + key + "' :" + value);
		}
		// As in put(DataStoreElement), an existing name keeps its value.
		if (!hasElement(key)) {
			ScratchPadDataStoreElement element = new ScratchPadDataStoreElement(
					key, value, false, false);
			element.setRequiredUnknown();
			element.tl_setOwner(this);
			getMap().put(element.getName(), element);
		} else {
			if (log.isTraceEnabled()) {
				log.trace("Key already in scratch pad, ignoring value '" + key
						+ "' :" + value);
			}
		}
	}

	/**
	 * Returns true only when the key exists and its current value has the same encoding as the new
	 * one. The replacement keeps the old manifest, refreshable, available and required flags. A
	 * missing key or an encoding mismatch leaves the store unchanged and returns false.
	 */
	public boolean forcedPut(String key, Object value) {
		boolean result = false;
		ScratchPadDataStoreElement element = null;
		ScratchPadDataStoreElement oldElement = null;

		if (log.isTraceEnabled()) {
						if (!isValueStorable(value)) {
				log.trace("Ignoring non-storable simple data source value: '"
						+ key + "' of type " + value.getClass().getName());
			} else {
								if (value != null && value instanceof Serializable) {
					log.trace("Force Seeding with available '" + key + "' :"
							+ value);
				} else {
					log
							.trace("Ignoring non-serializable simple data source value: '"
									+ key
									+ "' of type "
									+ value.getClass().getName());
				}
			}
		}

		if (hasElement(key)) {
			oldElement = getScratchPadElement(key);

			//Check For Encoding before over writing
			if (SimpleSourceGatheringUtils.isEncEqual(oldElement.getValue(), value)) {

				getMap().remove(key);

				ScratchPadDataStoreElement newElement = new ScratchPadDataStoreElement(
						key, value, oldElement.isSavedInManifest(), oldElement
								.isRefreshable(), oldElement.isAvailable());
				if (oldElement.isRequired()) {
					newElement.setRequired();
				} else {
					newElement.setRequiredUnknown();
				}
				getMap().put(key, newElement);
				if (log.isTraceEnabled()) {
					log.trace("Successful Forced Put of '" + key + "' :"
							+ value);
				}
				result = true;
			} else {
				if (log.isTraceEnabled()) {
					log.trace("Encoding incorrect, ignoring forced value '"
							+ key + "' :" + value);
				}
			}
		} else {
			if (log.isTraceEnabled()) {
				log
						.trace("Key not already in scratch pad, ignoring forced value '"
								+ key + "' :" + value);
			}
		}

		return result;
	}

	public void addAll(DataStore store) {
		Iterator elements = store.getElements();
		while (elements.hasNext()) {
			DataStoreElement element = (DataStoreElement)elements.next();
			put(element);
		}
	}

	/**
	 * The name must be present, since the removed element's owner is then cleared.
	 */
	public void remove(String name) {
		ScratchPadDataStoreElement element = (ScratchPadDataStoreElement)getMap()
				.remove(name);
		element.tl_setOwner(null);
	}

	public int getNumberOfSeeds() {
		return getSize();
	}

}
