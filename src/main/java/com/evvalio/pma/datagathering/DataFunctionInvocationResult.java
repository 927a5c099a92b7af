package com.evvalio.pma.datagathering;

import com.evvalio.pma.datastorage.SimpleDataStore;

import java.io.Serializable;

/**
 * Result of a data function invocation: either the collected results or the error reported, as a single
 * serializable object.
 */
public class DataFunctionInvocationResult implements Serializable {

	/*
	 * Serializable
	 */
	static final long serialVersionUID = 3125189688511131409L;

	/**
	 * Exactly one of error and results is set, chosen by the ctor that was used.
	 */
	private boolean errorReturn = false;
	private DataGatheringError error = null;
	private SimpleDataStore results = null;

	/**
	 * Standard success.
	 * 
	 * @param results The results collected
	 */
	public DataFunctionInvocationResult(final SimpleDataStore results) {
		errorReturn = false;
		this.results = results;
	}

	/**
	 * Standard error.
	 * 
	 * @param error The error reported
	 */
	public DataFunctionInvocationResult(final DataGatheringError error) {
		// The flag, not a null check, marks the error case, so a null error still counts as an
		// error return.
		errorReturn = true;
		this.error = error;
	}

	public SimpleDataStore getResults() {
		return results;
	}

	public boolean isErrorReturn() {
		return errorReturn;
	}

	public DataGatheringError getError() {
		return error;
	}

}
