/*
 * A workflow state that checks a create card request's fields before any account or card work is
 * done. It rejects a personalisation data element whose value is not a non-null string, as well as
 * missing primary account holder ID or number, cardholder name, card account number or card
 * account holder ID, or plastic number. It also rejects missing validity dates, a valid-from that
 * is not before valid-to, and a card account number that already exists. The first failing check
 * reports through the request's report writer, copies the result message into the progress
 * message, logs and returns false. If all pass, the result is set to "SUCCESS".
 */
package com.evvalio.pma.request.createrequest;

import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.datastorage.PersonalisationDataStoreElement;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.data.DataItem;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ValidatingRequestState extends CardRequestState {

	//logger
	private static final Logger logger = Logger.getLogger(ValidatingRequestState.class);
	
	/** the state name */
	public static final String STATENAME = "VALIDATING";
	
	/**
	 * The request being validated; only the three-argument constructor sets it.
	 */
	private CreateCardRequest createrequest;
	
	/**
	 * default constructor
	 */
	public ValidatingRequestState() {
		super();
	}
	
	/**
	 * constructor
	 * @param tracemessage
	 * @param results - the supplied results
	 * @param request - the supplied cardrequest
	 */
	public ValidatingRequestState(String tracemessage, DataStore results, CreateCardRequest request) {
		super(tracemessage, results, request.getRequestListener());
		this.createrequest= request;
	}
	
	/**
	 * The checks run in a fixed order, and the first one to fail decides which error is reported.
	 */
	public boolean process(WorkflowContext workflowContext) { 
		logger.trace("process()");
		Object dataitem = null;
		DataStoreElement personalisationData = null;
		Iterator personalisationDataIterator = null;
		Date validFrom = null;
		Date validTo = null;
		
		// Validity dates are parsed from their toString form with this pattern, so only values
		// that print as year-month-day with dashes parse.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	 
		// Personalisation data has the correct format
    	if (createrequest.getDetails().getCardPersonalisationData() != null) {
    		// Personalisation data is optional; when present, every element must carry a value.
    		personalisationDataIterator = createrequest.getDetails().getCardPersonalisationData().getElements();
			while(personalisationDataIterator.hasNext()) {
    		  	personalisationData = (PersonalisationDataStoreElement)personalisationDataIterator.next();
    		  	// The first empty element stops validation, and its name goes into the report.
    		  	if(!DataItem.isNonNullString(personalisationData.getValue())){
    		  		createrequest.getReportWriter().reporterror_REQUEST_CARD_PERSONALISATION_DATA_INVALID
    		  		(createrequest,personalisationData.getName());
    		  		setProgressMessage(createrequest.getResultMessage());
    				logger.error(getTraceHeader() + getProgressMessage());
    				return false;
    		  	}
    		}
    	 }

    	// Primary accountholder exists
    	dataitem =  createrequest.getDetails().getExpectedField("PRIMARYACCOUNTCARDHOLDERID");
    	if (!DataItem.isNonNullString(dataitem)) {
    	  	createrequest.getReportWriter().reporterror_REQUEST_HAS_NO_PRIMARYACCOUNT(createrequest);
    	  	setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
    	 }
    	    	
    	
    	// Primary account number exists 	
    	dataitem =  createrequest.getDetails().getExpectedField("PRIMARYACCOUNTNUMBER");
    	
    		if (!DataItem.isNonNullString(dataitem)) {
      
    			// A missing primary account number is reported with the same error as a missing
    			// primary account holder ID.
    			createrequest.getReportWriter().reporterror_REQUEST_HAS_NO_PRIMARYACCOUNT(createrequest);
    			setProgressMessage(createrequest.getResultMessage());
    			logger.error(getTraceHeader() + getProgressMessage());
    			return false;
    		}
    
  
    	// Cardholder Name Exists
    	dataitem =  createrequest.getDetails().getExpectedField("CARDHOLDERNAME");
    	if (!DataItem.isNonNullString(dataitem)) {
    	  	createrequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDHOLDER_NAME(createrequest);
    	  	setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
    	 }
    	
    	// Account Number Exists
    	String accountnumber = (String)createrequest.getDetails().getExpectedField("CARDACCOUNTNUMBER");
    	if (!DataItem.isNonNullString(accountnumber)) {
    	  	createrequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDACCOUNT(createrequest);
    	  	setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
    	 }	
    	
    	//Account Card Holder ID exists
    	dataitem =  createrequest.getDetails().getExpectedField("CARDACCOUNTCARDHOLDERID");
    	if (!DataItem.isNonNullString(dataitem)) {
    	  	// A missing card account holder ID gets the same error as a missing card account
    	  	// number.
    	  	createrequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDACCOUNT(createrequest);
    	  	setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
    	 }	
    	
    	// PAN exists
    	dataitem =  createrequest.getDetails().getCardDetails().getPlasticNumber();
    	if (!DataItem.isNonNullString(dataitem)) {
      		createrequest.getReportWriter().reporterror_REQUEST_HAS_NO_PAN(createrequest);
      		setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
    	}	
    	
    	dataitem =  createrequest.getDetails().getExpectedField("CARDVALIDFROM");
    	if (!DataItem.isNonNullDate(dataitem)) {
      		createrequest.getReportWriter().reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(createrequest);
      		setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
    	}	
    	
    	try{
    		// A parse failure is only logged; validFrom stays null and the date order check below
    		// is skipped.
    		validFrom = df.parse(dataitem.toString());
    	}
    	catch (Exception e){
    		logger.error(e);
    	}
    	
    	dataitem =  createrequest.getDetails().getExpectedField("CARDVALIDTO");
    	if (!DataItem.isNonNullDate(dataitem)) {
    		createrequest.getReportWriter().reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(createrequest);
      		setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
    	}	
    	
    	try{
    		// As with valid-from, a failed parse only leaves validTo null.
    		validTo = df.parse(dataitem.toString());
    	}
    	catch (Exception e){
    		logger.error(e);
    	}

    	
    	// Equal dates fail as well, since the valid-from date must be strictly before the valid-to
    	// date.
    	if ((validFrom != null) && (validTo != null) && (!validFrom.before(validTo)) ) {
    		// The parsed dates are turned into java.sql.Date for the report writer.
    		createrequest.getReportWriter().reporterror_REQUEST_INVALID_VALIDITY_PERIOD(createrequest,  new java.sql.Date(validFrom.getTime()), new java.sql.Date(validTo.getTime()));
      		setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
    	}
    	
    	try {
    		// Any account already found under this number rejects the request, and a
    		// DuplicateAccountException gets the same report.
    		Account acc = Account.locate(workflowContext, accountnumber);
    		if (acc != null) {
    			createrequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS(createrequest, accountnumber);
        		setProgressMessage(createrequest.getResultMessage());
    			logger.error(getTraceHeader() + getProgressMessage());
    			return false;	
    		} 
    	} catch (DuplicateAccountException ex) {
    		createrequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS(createrequest, accountnumber);
    		setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
    	}
    	
    	//everything OK
    	setProgressMessage("Validation Complete");
    	createrequest.setResult("SUCCESS", getProgressMessage());
    	logger.info(getTraceHeader() + getProgressMessage());
    	return true;
    }

	
	/**
	 * Always returns true; on failure it sends both validation and completion events marked false,
	 * and on success it sends nothing.
	 */
	public boolean processPostConditions (WorkflowContext workflowContext, boolean completionstatus ) throws WorkflowException {
		logger.trace("processPostConditions(WorkflowContext workflowContext, boolean completionstatus) - enter");
		
			if (!completionstatus) {
				sendRequestEvent (new CardRequestValidationEvent(createrequest, false), workflowContext);
				sendRequestEvent (new CardRequestCompletionEvent(createrequest, false), workflowContext);
			}
		logger.trace("processPostConditions(WorkflowContext workflowContext, boolean completionstatus) - exit");
		return true;
	}
	
	public String getStateName () {
		return STATENAME;
	}

    /**
     * This state needs no named resources, so an empty array is returned.
     */
    public String[] getRequiredResources() {
            
    	return new String[]{};
    }
    

}
