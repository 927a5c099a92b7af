package com.evvalio.pma.card.stageddelivery;

import com.evvalio.standardinfrastructure.datastorage.DataStoreElementValue;

import java.io.Serializable;
import java.math.BigDecimal;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * Result of one operation within a staged delivery; it is its own stored value and keeps a back
 * reference to the ResultOfStagedDelivery that owns it.
 */
public class ResultOfDeliveryOperation implements Serializable, DataStoreElementValue
{
	
	public static final long serialVersionUID = 7714233215802063517L;
	protected BigDecimal primaryKey = null;
	protected String operationId; 
	// the unique identifier for the operation
	protected boolean success;
	// whether or not this operation was completed with success
	protected int resultCode; 
	// additional result code in the case of failure
	protected String resultMessage; 
	// additional result message in the case of failure
	protected int orderingIndex;
	// The order of the operation within the (ordered) set of operations
	// used to identify an operation when several operations exist for the same logical entity.
	private ValueHolderInterface tl_ResultOfStagedDelivery = new ValueHolder();
	
	public ResultOfDeliveryOperation(){
		super();
	};
	
	
	
	/**
	 * No argument is checked, so a null operationId is stored as given and only fails later when
	 * StagedDelivery matches on it.
	 */
	public ResultOfDeliveryOperation(String operationId, boolean success, int resultCode, String resultMessage, int orderingIndex) {
		super();
		this.success = success;
		this.operationId = operationId;
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
		this.orderingIndex = orderingIndex;
	}

	
	/**
	 * @return whether or not this operation was successful
	 */
	public boolean isSuccessful() {
		return success;
	}

	/**
	 * @return operationId
	 */
	public String getOperationId() {
		return operationId;
	}
	

	
	/**
	 * @return the resultMessage
	 */
	public String getResultMessage() {
		return resultMessage;
	}

	/**
	 * @return the resultCode
	 */
	public int getResultCode() {
		return resultCode;
	}
	
	public Object getValue(){
		return this;
	}

	/**
	 * Called by ResultOfStagedDelivery.setDeliveryOperationResults for each result it adopts, so
	 * the owner link is set before the result enters the owner's list.
	 */
	public void tl_setOwner(ResultOfStagedDelivery stagedDeliveryResult) {
		tl_ResultOfStagedDelivery.setValue(stagedDeliveryResult);
	}



	public int getOrderingIndex() {
		return orderingIndex;
	}



	/**
	 * Changing the index after adding changes how this operation is told apart from others for the
	 * same entity.
	 */
	public void setOrderingIndex(int orderingIndex) {
		this.orderingIndex = orderingIndex;
	}
	
	
}
