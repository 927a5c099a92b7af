/*
 * Holds one scratch pad value with four flags: saved in the manifest, refreshable, available and
 * required. No constructor or makeAvailable sets required, so every new element starts as required
 * until setRequiredUnknown is called.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

public class ScratchPadDataStoreElement extends SimpleDataStoreElement {

	private boolean saveInManifest = false;

	private boolean refreshable = false;

	private boolean available = false;

	private boolean required = true;

	public ScratchPadDataStoreElement() {
	}

	/**
	 * Copies name and value through the superclass, plus three flags; required stays at its
	 * default of true.
	 */
	ScratchPadDataStoreElement(ScratchPadDataStoreElement element) {
		super(element);

		this.saveInManifest = element.saveInManifest;
		this.refreshable = element.refreshable;
		this.available = element.available;
	}

	ScratchPadDataStoreElement(String name, Object value,
			boolean saveInManifest, boolean refreshable, boolean available) {
		super(name, value);
		this.saveInManifest = saveInManifest;
		this.refreshable = refreshable;
		this.available = available;
	}


	public ScratchPadDataStoreElement(EncodingDataStoreElement element, boolean saveInManifest, boolean refreshable) {
		super(element.getName(), element.getTrueValue());
		this.saveInManifest = saveInManifest;
		this.refreshable = refreshable;
		this.available = true;
	}

	public ScratchPadDataStoreElement(String name, Object value,
			boolean saveInManifest, boolean refreshable) {
		super(name, value);
		this.saveInManifest = saveInManifest;
		this.refreshable = refreshable;
		this.available = true;
	}

	/**
	 * Produces a placeholder with a null value and available false. makeAvailable later returns a
	 * new, filled element and leaves this one unchanged.
	 */
	static ScratchPadDataStoreElement createUnavailable(String name,
			boolean saveInManifest, boolean refreshable) {
		ScratchPadDataStoreElement element = new ScratchPadDataStoreElement(name,
				null, saveInManifest, refreshable);
		element.available = false;
		return element;
	}

	ScratchPadDataStoreElement makeAvailable(Object value) {
		return new ScratchPadDataStoreElement(getName(),
				value,  isSavedInManifest(), isRefreshable(), true);
	}
	
	public void setRequired() {
		required = true;
	}

	/**
	 * Marks the element as one that dropUnusedElements will discard.
	 */
	public void setRequiredUnknown() {
		required = false;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isSavedInManifest() {
		return saveInManifest;
	}

	public boolean isRefreshable() {
		return refreshable;
	}

	public boolean isAvailable() {
		return available;
	}

}
