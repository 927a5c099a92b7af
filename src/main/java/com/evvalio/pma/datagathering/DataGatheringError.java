package com.evvalio.pma.datagathering;

import java.io.Serializable;

/**
 * Data gathering error.
 */
public class DataGatheringError implements Serializable {

	/*
	 * Serializable.
	 */
	static final long serialVersionUID = -5957259734553812614L;

	/**
	 * The codes default to 0, which is also what callers pass when there is no specific code.
	 */
	private String description = null;
	private int majorCode = 0;
	private int minorCode = 0;

	/**
	 * Default ctor, serialization friendly.
	 */
	public DataGatheringError() {
	}

	/**
	 * Standard ctor.
	 * 
	 * @param description The description of the error
	 * @param majorCode The major code for this error
	 * @param minorCode The minor code for this error
	 */
	public DataGatheringError(final String description, final int majorCode, final int minorCode) {
		this.description = description;
		this.majorCode = majorCode;
		this.minorCode = minorCode;
	}

	public String getDescription() {
		return description;
	}

	public int getMajorCode() {
		return majorCode;
	}

	public int getMinorCode() {
		return minorCode;
	}
}
