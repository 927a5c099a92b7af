package com.evvalio.pma.card.stageddelivery;

import com.evvalio.standardinfrastructure.datastorage.DataStoreElementValue;

import java.io.Serializable;

/**
 * Immutable result of one operation within a staged delivery; all fields are set only by the
 * constructor.
 */
public class DeliveryOperationResult implements Serializable, DataStoreElementValue {
	
	/**
	 * Changing this value makes previously serialized results unreadable.
	 */
	public static final long serialVersionUID = 7714233215802063517L;
	
	private String operationId;
	private boolean success;
	private int resultCode;
	private String resultMessage;
	
	/**
	 * Constructor
	 * @param operationId The ID of the operation the result is associated to.
	 * @param success Whether the operation succeeded.
	 * @param resultCode The result code of the operation.
	 * @param resultMessage The result message of the operation.
	 */
	public DeliveryOperationResult(String operationId, boolean success, int resultCode, String resultMessage) {
		this.success = success;
		this.operationId = operationId;
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
	}
	
	public boolean isSuccessful() {
		return success;
	}
	
	public String getOperationId() {
		return operationId;
	}

	/**
	 * @return The result message.
	 */
	public String getResultMessage() {
		return resultMessage;
	}

	/**
	 * @return The result code.
	 */
	public int getResultCode() {
		return resultCode;
	}
	
	/**
	 * Stored in a data store as itself, so the element value is this object rather than a copy.
	 */
	public Object getValue() {
		return  this;
	}
	
}
