package com.evvalio.pma.datagathering;

/**
 * Signals a failure during data gathering.
 */
public class DataGatheringException extends Exception {

	/**
	 * Carries only a message; the failing name or value must be part of it.
	 */
	public DataGatheringException(final String message) {
		super(message);
	}
}
