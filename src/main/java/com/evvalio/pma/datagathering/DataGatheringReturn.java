package com.evvalio.pma.datagathering;

import java.io.Serializable;

/**
 * Return object of data gathering, holding either the gathered data or an error.
 */
public class DataGatheringReturn implements Serializable {

	/*
	 * Serializable
	 */
	static final long serialVersionUID = 2842738349660743240L;

	/**
	 * Only error is checked by isError, so a success built from null gathered data is still not an
	 * error.
	 */
	private DataGatheringError error = null;
	private Serializable gathered = null;

	/**
	 * Ctor for error return message.
	 * 
	 * @param error The error that caused the invocation to go bad
	 */
	public DataGatheringReturn(final DataGatheringError error) {
		this.error = error;
	}

	/**
	 * Ctor for error return message.
	 * 
	 * @param description The description of the error
	 * @param majorCode The major code for this error
	 * @param minorCode The minor code for this error
	 */
	public DataGatheringReturn(final String description, final int majorCode, final int minorCode) {
		// Same as wrapping a new DataGatheringError, for callers that do not already have one.
		this.error = new DataGatheringError(description, majorCode, minorCode);
	}

	/**
	 * Ctor for success message.
	 * 
	 * @param gathered The data gathered
	 */
	public DataGatheringReturn(final Serializable gathered) {
		// Java picks this ctor over the error one only when the static argument type is not
		// DataGatheringError.
		this.gathered = gathered;
	}

	public boolean isError() {
		return error != null;
	}

	public DataGatheringError getError() {
		return error;
	}

	public Serializable getGatheredData() {
		return gathered;
	}
}
