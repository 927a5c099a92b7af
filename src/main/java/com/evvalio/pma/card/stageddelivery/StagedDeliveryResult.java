/*
 * Holds the outcome of a staged delivery: success flag, code, message, per-operation results,
 * result data, cancellation state, applied time, correlation ID and source indicator. Setters fill
 * fields one at a time with no checks between them, and getValue returns the object itself for use
 * as a data store element value.
 */
package com.evvalio.pma.card.stageddelivery;

import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElementValue;

import java.io.Serializable;

public class StagedDeliveryResult implements Serializable, DataStoreElementValue {
	static final long serialVersionUID = 2277619518992878917L;
	
	//Result details
	private boolean success; //Fail or Success
	private int resultCode;
	private String resultMessage;
	private SimpleDataStore resultdata;
	private DeliveryOperationResult[] operationResults;
	/**
	 * Only setDeliveryCancelled sets this, and nothing clears it again.
	 */
	private boolean cancelled = false;//Cancelled after at least one record has been successfully processed
	private long dateapplied;
	private String correlationID; //transaction ID
	/**
	 * Defaults to 0, which matches none of the constants below, so every is...Return check answers
	 * false until setResultSource is called.
	 */
	private int return_source_indicator;
	
	public static final int BUREAU_RETURN = 1;
	public static final int DELIVERY_SERVICE_RETURN = 2;
	public static final int BUREAU_DELIVERY_SERVICE_RETURN = 3;
	public static final int ONLINE_RETURN = 4;
	public static final int MOBILE_RETURN = 5;
	public static final int NKAM_RETURN = 6;
	
	/**
	 * Sets the delivery to be "cancelled"
	 * Sometimes the delivery can be cancelled afterwards since at least something has been "applied" successfully and so it can't be "rollbacked"
	 *
	 */
	public void setDeliveryCancelled(String cancelled_reason) {
		// The reason replaces any earlier result message, while success and result code stay as
		// they were, so a cancelled result can still report success.
		this.cancelled = true;
		this.resultMessage = cancelled_reason;
	}
	
	public boolean isDeliveryCancelled() {
		return cancelled;
	}
	
	public boolean isSuccessful() {
		return success;
	}

	public void setSuccessful(boolean success) {
		this.success = success;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	
	public DeliveryOperationResult[] getDeliveryOperationResults() {
		return operationResults;
	}

	public void setDeliveryOperationResults(DeliveryOperationResult[] results) {
		// The array is kept as given, so later changes to it by the caller show through the
		// getter.
		operationResults = results;
	}

	public DataStore getResultData() {
		return resultdata;
	}

	public void setResultData(DataStore dataStore) {
		// Each call builds a fresh SimpleDataStore around the given store, dropping earlier result
		// data; the getter returns this wrapper, not the argument.
		this.resultdata = new SimpleDataStore();
		resultdata.addDataStore(dataStore);
	}
	
	

	public long getDateApplied() {
		return dateapplied;
	}

	public void setDateApplied(long dateapplied) {
		this.dateapplied = dateapplied;
	}

	public Object getValue() {
		return  this;
	}

	public boolean isBureauReturn(){
		return return_source_indicator == BUREAU_RETURN;
	}
	
	public boolean isOnlineReturn(){
		return return_source_indicator == ONLINE_RETURN;
	}
	
	public boolean isMobileReturn(){
		return return_source_indicator == MOBILE_RETURN;
	}
	
	public boolean isNKAMReturn(){
		return return_source_indicator == NKAM_RETURN;
	}
	
	public boolean isDeliveryServiceReturn(){
		return return_source_indicator == DELIVERY_SERVICE_RETURN;
	}
	
	public boolean isBureauDeliveryServiceReturn(){
		return return_source_indicator == BUREAU_DELIVERY_SERVICE_RETURN;
	}
	
	public void setResultSource(int source){
		// Any int is accepted; a value outside 1 to 6 makes every is...Return check false, though
		// getReturnSourceIndicator still returns it.
		this.return_source_indicator = source;
	}

	public String getCorrelationID() {
		return correlationID;
	}

	public void setCorrelationID(String correlationID) {
		this.correlationID = correlationID;
	}

	public int getReturnSourceIndicator() {
		return return_source_indicator;
	}
}
