package com.evvalio.pma.card.stageddelivery;

import com.evvalio.pma.datastorage.TXNDataStore;
import com.evvalio.pma.datastorage.TXNDataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElementValue;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * Represents the results of a bulk operation on the card such as
 * transmitted by the Delivery Module, or available after processing
 * implicit operations (such as invoked by the update server). Each
 * constituent operation is represented by a ResultOfDeliveryOperation
 * instance.
 */



public class ResultOfStagedDelivery implements Serializable, DataStoreElementValue
{
	/**
	 * Holds the overall outcome of a bulk card operation; per-operation outcomes live in
	 * operationResults, and the whole-delivery code and message apply to failures not tied to one
	 * operation.
	 */
	static final long serialVersionUID = 2277619518992878917L;
	protected BigDecimal primaryKey=null;
	private boolean success;
	// whether or not this delivery was completed
	
	private int resultCode;
	// additional result code in the case of failure not on a per operation basis
	
	private String resultMessage;
	// additional result message in the case of failure not on a per operation basis
	
	private boolean cancelled;
	// Has the management been notified via a cancel that this delivery will not be ever attempted
	
	private String correlationID;
	// correlation ID just of the bulk operation (from the point of view of a call out)
	// not a correlation ID of the credential as a whole
	
    protected ValueHolderInterface resultdata = new ValueHolder(new TXNDataStore()); 
    // TCS data - when using the Trojan card. Should probably be moved
    
    protected ValueHolderInterface operationResults = new ValueHolder(new ArrayList());
    // results of the operation
	
    protected Timestamp dateapplied = new Timestamp(System.currentTimeMillis());
    // not sure there should be this in the result, or maybe a list of dates ???
    
    private int return_source_indicator;
    // Indicates the source of the return
    
    
    public static final int BUREAU_RETURN = 1;
    // Response from the bureau only
    
    public static final int DELIVERY_SERVICE_RETURN = 2;
    // Internal implicit operation call (after a Log reconcile operation)
    
    public static final int BUREAU_DELIVERY_SERVICE_RETURN = 3;
    // Return from Bureau that has been invoked from the Delivery service (after a reconcile operation)
    
    public static final int ONLINE_RETURN = 4;
    // Response from Bureau after completion of OLA
    
    public static final int MOBILE_RETURN = 5;
	// response from a bureau after over the air personalization and application load

    public static final int NKAM_RETURN = 6;
	// response from the bureau as a result of a NKAM request from a bureau
	// or resulting from checking NKAMs after deploying a PMA in a Trojan card
    
    
    public ResultOfStagedDelivery(){
    	super();
    	cancelled = false;
    	}
    
    /**
     * Cancelling overwrites any earlier result message with the reason, and nothing here sets
     * cancelled back to false.
     */
    public void setDeliveryCancelled(String cancelled_reason) {
    		cancelled = true;
    		resultMessage = cancelled_reason;
    }

    public boolean isDeliveryCancelled() {
    	return cancelled;
    }    
    
	/**
	 * @return whether or not this whole bulk operation was successful
	 */
	public boolean isSuccessful() {
		return success;
	}
	
	public void setSuccessful( boolean success ) {
		this.success = success;
	}
	
	/**
	 * @return the resultCode
	 */
	public int getResultCode() {
		return resultCode;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode=resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage= resultMessage;
	}

	public Object getValue(){
		return this;
	}
	
	/**
	 * Only one source flag can be true at a time, because each test compares the single
	 * return_source_indicator with one constant. An unset indicator stays 0, which matches none of
	 * them.
	 */
	public boolean isBureauReturn() {
		return (return_source_indicator == BUREAU_RETURN);
	}

	public boolean isOnlineReturn() {
		return (return_source_indicator == ONLINE_RETURN);
	}
	
	public boolean isMobileReturn() {
		return (return_source_indicator == MOBILE_RETURN);
	}
	
	public boolean isNKAMReturn() {
		return (return_source_indicator == NKAM_RETURN);
	}
	public boolean isDeliveryServiceReturn() {
		return (return_source_indicator == DELIVERY_SERVICE_RETURN);
	}
	
	public boolean isBureauDeliveryServiceReturn() {
		return (return_source_indicator == BUREAU_DELIVERY_SERVICE_RETURN);
	}
	
	
	
	/**
	 * Any int is accepted; a value outside 1 to 6 makes every isXxxReturn test false.
	 */
	public void setResultSource(int src) {
		this.return_source_indicator = src;
	}
	
	
	
	/**
	 * @return CorrelationID
	 */
	public String getCorrelationID() {
		return correlationID;
	}

	/**
	 * @param correlationID is the correlation ID from the initial transaction with the bureau
	 */
	public void setCorrelationID(String correlationID) {
		this.correlationID=correlationID;
	}
	
	
	
	
	public int getReturnSourceIndicator() {
		return return_source_indicator;
	}
	
	
	
	
	/**
	 * Throws NullPointerException if setDeliveryOperationResults was earlier given null, since
	 * that drops the holder itself.
	 */
	public ArrayList<ResultOfDeliveryOperation> getOperationResults(){
		return (ArrayList) operationResults.getValue();
	}
	
	   /**
	    * Null clears the list holder entirely. Otherwise results are appended to the list already
	    * held, not swapped in, so calling twice keeps both batches, and each result gets this
	    * object as its owner.
	    */
	   public void setDeliveryOperationResults(List<ResultOfDeliveryOperation> results){
	    	if (results==null){
	    		operationResults=null;
	    		return;
	    	}
	        for (ResultOfDeliveryOperation result: results ) {
	            result.tl_setOwner(this);
	            getOperationResults().add(result);
	        }
	    }
	 
	/**
	 * Returns the same list as getOperationResults.
	 */
	public ArrayList<ResultOfDeliveryOperation> getList(){
		return (ArrayList<ResultOfDeliveryOperation>) operationResults.getValue();
	};

	/**
	 *	@return Returns any proprietary data obtained during the RMS interaction
	 */
	 
	public TXNDataStore getResultdata() {
		return (TXNDataStore) resultdata.getValue();
	}
	
	/**
	 * Sets the data store.
	 * @param ds the resultdata to set
	 */
	public void setResultdata(TXNDataStore ds) {
		resultdata.setValue(ds);
	}

	/**
	 * Sets a data store element 
	 * @param ds the element to add to the resultdata
	 */
	public void setResultdataStoreElement(TXNDataStoreElement ds){
		// Adds to the data store already held, which starts as an empty TXNDataStore, so no
		// setResultdata call is needed first.
		getResultdata().addElement(ds);
	}
	
	
	/**
	 * @return the date on which this staged delivery was applied
	 */
	public Timestamp getDateApplied()
	{
		return dateapplied;
	}
	
	/**
	 * @param da the date on which this staged delivery was applied to the card
	 */
	public void setDateApplied(Timestamp da) 
	{
		this.dateapplied=da;
	}
	
	/**
	 * The key is never assigned in this class, so it becomes non-null only once the persistence
	 * layer has stored this result.
	 */
	public boolean isPrimaryKeyNotNull()
	{
		return primaryKey != null;
	}
	
}
