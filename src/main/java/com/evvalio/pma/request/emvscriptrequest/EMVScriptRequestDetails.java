/*
 * Wraps one EMV script status update for a card request and exposes it as a named-field data
 * source. The constructor keeps the request details, the ScriptUpdate and the status file name,
 * then classifies the script type. That sets the sequence state code, the sequence date key, the
 * script date and, for delivery updates, the delivery status. Business data is either copied from
 * a given store into the default one or taken over from the given store outright. getField answers
 * the PAN, PAN sequence, script date and business function id itself and looks up every other name
 * in the business data store.
 */
package com.evvalio.pma.request.emvscriptrequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datastorage.ScriptBusinessDataStores;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.emvscriptrequest.ScriptType;
import com.evvalio.pma.request.data.emvscriptrequest.ScriptUpdate;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class EMVScriptRequestDetails
    implements Serializable, SimpleDataSource {


    private final static String NAME = "EMVScript Request Details";
    private static final String CARD_ID = "cardId";
    private static final String SOURCE_ID = "sourceId";
    private static final String DESTINATION_ID = "destinationId";
    private static final String PRODUCT_ID = "productId";
    private static final String PRODUCT_VERS = "productVersion";
    private static final String PRODUCT_DT_SET = "productpartdatasets";
    private static final String HOLDER_EMAIL = "holderEmail";
    private static final String PRODUCT_STATUS = "productionStatus";
    private static final String FORCED = "forced";
    
    public static final String STATUS = "status";
     
    /**
     * STAGED, SENT, DELIVERY_STATUS and DELETED are matched against ScriptType.getScriptType() in
     * setTypeOfScript; the values 0 to 3 each select one branch there.
     */
    private static final int STAGED	 = 0;
    private static final int DELETED = 3;
    private static final int SENT	 = 1;
    
    private static final int DELIVERY_STATUS = 2;

    // request additional info

    public static final String PAN     = "pan";
    public static final String PAN_SEQUENCE      = "panSequence";
    public static final String SCRIPT_DATE      = "scriptdate";
    
    //Business Function ID  
    
    public static final String BUSINESS_FUNCTION_ID = "businessFunctionId";
    /**
     * setTypeOfScript stores one of these four keys in scriptSequenceTypeDate; for example, a
     * deleted script gets "scriptSequence_4_Date".
     */
    public static final String SCRIPT_SEQUENCE_1_DATE = "scriptSequence_1_Date";
    public static final String SCRIPT_SEQUENCE_2_DATE = "scriptSequence_2_Date";
    public static final String SCRIPT_SEQUENCE_3_DATE = "scriptSequence_3_Date";
    public static final String SCRIPT_SEQUENCE_4_DATE = "scriptSequence_4_Date";
    
    /**
     * setTypeOfScript copies one of these codes into scriptSequenceTypeState, in the same order as
     * its STAGED, SENT, DELIVERY_STATUS and DELETED branches.
     */
    public static final int SCRIPT_SEQUENCE_1_STATE = 305;  // Staged
    public static final int SCRIPT_SEQUENCE_2_STATE = 306;  // Sent
    public static final int SCRIPT_SEQUENCE_3_STATE = 307;  // Delivered
    public static final int SCRIPT_SEQUENCE_4_STATE = 308;  // Deleted 
    
    private BigDecimal primaryKey;


    private CardRequestDetails cardrequestdetails;

    /**
     * Starts as an empty store, so the constructor can set script details on it before it decides
     * whether to copy into it or replace it.
     */
    private ScriptBusinessDataStores scriptBusinessData = new ScriptBusinessDataStores();

    private ScriptUpdate scriptUpdate;

    private SoftCard softcard;
    
    /**
     * Stays STAGED (0) unless the script type is unknown, in which case setTypeOfScript sets it to
     * -1; getRequestType returns this value.
     */
    private int request_state =STAGED;

    /**
     * Remains 0 only when the script type matches no case; otherwise it holds a code from 305 to
     * 308.
     */
    private int scriptSequenceTypeState =0 ; //i.e staged state 
    
    private Timestamp scriptdate;

    /**
     * Filled only for delivery-status scripts; every other type keeps the default 0.
     */
    private int deliveryStatus;

    private String scriptSequenceTypeDate ; 
    
    private String scriptStatusUpdateFileName = null;
    
    
    public EMVScriptRequestDetails() {		
    }

    public EMVScriptRequestDetails(CardRequestDetails reqdetails,
    		DataStore scriptBusinessDataStore, ScriptUpdate scriptUpdate, String scriptStatusUpdateFileName, 
    		boolean isBusinessDataExist) {
        // These assignments must come before setTypeOfScript, whose trace reads the tracking id
        // from the request details and the status file name. A null reqdetails fails there for any
        // known script type.
        cardrequestdetails = reqdetails;
        this.scriptUpdate = scriptUpdate;
        this.scriptStatusUpdateFileName = scriptStatusUpdateFileName;
        // The script details go into the default store first, and are set again on the given
        // store when it replaces it below.
        scriptBusinessData.setScriptDetails(scriptUpdate.getScript());
		setTypeOfScript();
		
		//Without existing business data, copy it from the given store;
		//otherwise the given store is used as the business data itself
		if(!isBusinessDataExist)
		{
			if(scriptBusinessData != null)
			{
				scriptBusinessData.copyFrom(scriptBusinessDataStore);
			}
		}
		else
		{
			// The cast throws ClassCastException if the given store is not a
			// ScriptBusinessDataStores.
			scriptBusinessData = (ScriptBusinessDataStores) scriptBusinessDataStore;
			scriptBusinessData.setScriptDetails(scriptUpdate.getScript());
		} 
    }
    
    public String getSimpleDataSourceName ()
    {
        return "EMVScriptRequestDetails";
    }

    /**
     * Copies the business data store into the seed values, and adds nothing when that store is
     * null.
     */
    public void getFields (SeedValues store)
    {
        if (getScriptBusinessData() != null)
            store.addAll (getScriptBusinessData());
    }

    public CardRequestDetails getCardRequestDetails() {
        return cardrequestdetails;
    }

    public BigDecimal getPrimaryKey() {
        return (primaryKey);
    }

    public DataStore getScriptBusinessData() {
        return scriptBusinessData;
    }
    
    public int getRequestType() {
        return request_state;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setSoftCard(SoftCard softcard) {
        this.softcard = softcard;
    }

    public SoftCard getSoftCard() {
        return(softcard);
    }
    
    public String getScriptSequenceTypeDate() {
       return scriptSequenceTypeDate;
    }

    public int getScriptSequenceTypeState() {
       return scriptSequenceTypeState;
    }
    
    public ScriptUpdate getScriptUpdate() {
        return scriptUpdate;
    }

    public void setStatusUpdateFileName(String fileName) {
        this.scriptStatusUpdateFileName = fileName;
    }

	public String getStatusUpdateFileName() {
		return scriptStatusUpdateFileName;
	}

	private Timestamp getScriptDate() {
		return scriptdate;
	}

	private String getRequestId() {
    	return cardrequestdetails.getTrackingId();
    }
    
    public Object getField (String name) {

        // Names are compared by calling equals on name, so a null name throws
        // NullPointerException. PAN and PAN sequence come back as decimal strings, so a PAN of
        // 12345 gives "12345". The script date is the Timestamp chosen by setTypeOfScript, and it
        // is null for an unknown type.
        if (name.equals(PAN))
            return(new String(Long.toString(scriptUpdate.getCard().getPAN())));
               
            else if (name.equals(PAN_SEQUENCE))
                return(new String(Long.toString(scriptUpdate.getCard().getPANSequenceNumber())));
                
                else if(name.equals(SCRIPT_DATE))
                	return(getScriptDate());
                	
                	else if(name.equals(BUSINESS_FUNCTION_ID))
                	{
                		ScriptBusinessDataStores dataStores = (ScriptBusinessDataStores) getScriptBusinessData();
                		return(new String(dataStores.getBusinessFunctionID()));
                	}
                    else // script business data elements
                    {
                    	
            			// Any other name is looked up in the business data. An absent element
            			// yields null, otherwise the element's true value is returned.
            			DataStoreElement elem = getScriptBusinessData().getElement(name);
                    	
                    	if (elem == null)
                    		return(null);
                    	else
                    		return (elem.getTrueValue());
              
                    }

    	}
    
    /**
     * Picks the state code, date key and script date from the script type. For example, type 2
     * hits DELIVERY_STATUS: the state becomes 307, the date comes from the transaction details,
     * deliveryStatus is read from the script delivery status and the key is
     * "scriptSequence_3_Date". Staged scripts take the published date, and deleted ones take the
     * deletion date.
     */
    private void setTypeOfScript()
    {
    	ScriptType m_scriptType = scriptUpdate.getScriptType();
    	int scriptType = m_scriptType.getScriptType();
    	 
    	switch(scriptType)
    	{ 
    		case STAGED: traceDetails(getRequestId(), " Script Staged");
    					 scriptSequenceTypeState = SCRIPT_SEQUENCE_1_STATE;
    					 scriptdate = scriptUpdate.getDatePublished();
    					 scriptSequenceTypeDate = SCRIPT_SEQUENCE_1_DATE;
    					 break; 
    		case SENT: traceDetails(getRequestId(), " Script Sent");
    					scriptSequenceTypeState = SCRIPT_SEQUENCE_2_STATE;
    					scriptdate = scriptUpdate.getTransactionDetails().getTransactionDate();
    					scriptSequenceTypeDate = SCRIPT_SEQUENCE_2_DATE; 
    					break;
    		case DELIVERY_STATUS: 
    					 traceDetails(getRequestId(), " Delivered Script Status");
    					 scriptSequenceTypeState = SCRIPT_SEQUENCE_3_STATE;
    					 scriptdate = scriptUpdate.getTransactionDetails().getTransactionDate();
    					 deliveryStatus = scriptUpdate.getScriptDeliveryStatus().getDeliveryStatus();
    					 scriptSequenceTypeDate = SCRIPT_SEQUENCE_3_DATE; 
    					 break;
    		case DELETED: traceDetails(getRequestId(), " Script Deleted");
						  scriptSequenceTypeState = SCRIPT_SEQUENCE_4_STATE;
						  scriptdate = scriptUpdate.getDeletionDetails().getDeletedDate();
						  scriptSequenceTypeDate = SCRIPT_SEQUENCE_4_DATE;
						  break;
    		// An unknown type raises an alarm and sets request_state to -1, leaving the state code
    		// at 0 and the script date, date key and delivery status unset.
    		default: Message.alarm("Unknown script type"); 
    						this.request_state = -1;		
    	}
    }
    
    /**
     * Builds a multi-line trace of the status file name, request id and state label for
     * Message.trace; a null file name prints as "null".
     */
    private void traceDetails(String reqID, String type){
    	StringBuffer strDetails = new StringBuffer(); 
		strDetails.append("\nScript status update details :\n");
		strDetails.append("Request File Name:"+this.getStatusUpdateFileName()+"\n");
		strDetails.append("Request ID:"+reqID+"\n");
		strDetails.append("Request Script State:"+type+"\n");
		Message.trace(""+strDetails.toString());
    }
    
}
