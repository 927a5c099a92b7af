/*
 * Validates a substitute CREATE card request by checking its fields in a fixed order:
 * personalisation data, primary account number and cardholder id, cardholder name, card account
 * number, plastic number, then the validity dates. At the first failing check, process asks the
 * request's report writer to record the error, copies the request's result message into the
 * progress message, logs it and returns false. Only a request that passes every check gets a
 * SUCCESS result. processPostConditions then receives that outcome: after a failure it releases
 * any account lock this request holds and sends negative validation and completion events.
 */
package com.evvalio.pma.request.substituterequest;

import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.AccountLockException;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.datastorage.PersonalisationDataStoreElement;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerRequestDetails;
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

/**
 * This State validates a Substitute CREATE Card request.
 * 
 * The request in this state must provide:
 *     valid personalisation data (if any is given)
 *     primary account details and a card holder name
 *     card account details and a plastic number
 *     a validity period that begins before it expires
 */
public class ValidatingCreateRequestState extends CardRequestState {
	
	/**
	 * Programmatic logging facility.
	 */
	private static final Logger logger = Logger.getLogger(ValidatingCreateRequestState.class);
	/**
	 * The workflow state name constant : This cannot be inherited ...
	 */
	public static final String STATENAME = "VALIDATING_SUBSTITUTE_CREATE";
	
	/**
	 * The request whose details are checked and whose report writer and result record each
	 * outcome; only the three-argument constructor sets it.
	 */
	private SubstituteCardRequest substituterequest;
	/**
	 * Default constructor.
	 */		
	public ValidatingCreateRequestState() {
	}
	/**
	 * Initialises the State
	 * 
	 * @param tracemessage String used in all state progress, event and error reporting
	 * @param results Data Store in which to container name/value pairs which can be listed by virtue of the 
	 * {@link #getResults getResults} method.
	 * @param request the substitute card request being validated
	 */
	public ValidatingCreateRequestState(String tracemessage, DataStore results,  SubstituteCardRequest request) {
		super(tracemessage, results, request.getRequestListener());
		substituterequest = request;
	}
	/**
	 * {@inheritDoc}
	 * @see com.evvalio.pma.request.statemachine.CardRequestState#process(WorkflowContext)
	 */
	@Override
	public boolean process(WorkflowContext workflowContext) {
		logger.trace("Enter process(..)");
		
        Object dataitem = null;
        DataStoreElement personalisationData = null;
        Iterator personalisationDataIterator = null;
        // The details are read once, and every check below takes its fields from this same object.
        IssuerRequestDetails issuerRequest = substituterequest.getDetails();
        Date validFrom = null;
        Date validTo = null;
		// The validity fields are turned into text with toString and parsed with this
		// year-month-day pattern.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        
		// If Personalisation Data has been provided, ensure it contains not null non-empty values
		if (issuerRequest.getCardPersonalisationData()!=null) {
			personalisationDataIterator = issuerRequest.getCardPersonalisationData().getElements();
			while( personalisationDataIterator.hasNext() ) {
				// Each element is cast to PersonalisationDataStoreElement, so an element of any
				// other type throws ClassCastException.
				personalisationData = (PersonalisationDataStoreElement)personalisationDataIterator.next();
				// The first element whose value fails isNonNullString stops validation, and the
				// error names that element.
				if (!DataItem.isNonNullString(personalisationData.getValue())) {
					substituterequest.getReportWriter().reporterror_REQUEST_CARD_PERSONALISATION_DATA_INVALID(substituterequest, personalisationData.getName());
					setProgressMessage(substituterequest.getResultMessage());
					logger.error(getTraceHeader()+getProgressMessage());
					return false;
				}
			}
		}
		
		// Assess Primary Account Details  
        
        dataitem = issuerRequest.getField("PRIMARYACCOUNTNUMBER");
        // The checks run in sequence and each returns at once, so only the first missing field is
        // reported.
        if (!DataItem.isNonNullString(dataitem)) {
        	substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_PRIMARYACCOUNT(substituterequest);
        	setProgressMessage(substituterequest.getResultMessage());
        	logger.error(getTraceHeader()+getProgressMessage());
			return false;
        }
       
        // A missing cardholder id is reported with the same no-primary-account error as a missing
        // account number, so the report does not tell the two cases apart.
        dataitem = issuerRequest.getField("PRIMARYACCOUNTCARDHOLDERID");
        if (!DataItem.isNonNullString(dataitem)) {
        	substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_PRIMARYACCOUNT(substituterequest);
        	setProgressMessage(substituterequest.getResultMessage());
        	logger.error(getTraceHeader()+getProgressMessage());
			return false;
        }
        
        dataitem = issuerRequest.getField("CARDHOLDERNAME");
        if (!DataItem.isNonNullString(dataitem)) {
        	substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDHOLDER_NAME(substituterequest);
        	setProgressMessage(substituterequest.getResultMessage());
        	logger.error(getTraceHeader()+getProgressMessage());
			return false;
        }
        
		// Assess Card Account Details 
        
        dataitem = issuerRequest.getField("CARDACCOUNTNUMBER");
        if (!DataItem.isNonNullString(dataitem)) {
        	substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDACCOUNT(substituterequest);
        	setProgressMessage(substituterequest.getResultMessage());
        	logger.error(getTraceHeader()+getProgressMessage());
			return false;
        }
        // Unlike the other fields, the plastic number is read from the card details rather than
        // through getField.
        dataitem = issuerRequest.getCardDetails().getPlasticNumber();
        if (!DataItem.isNonNullString(dataitem)) {
        	substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_PAN(substituterequest);
        	setProgressMessage(substituterequest.getResultMessage());
        	logger.error(getTraceHeader()+getProgressMessage());
			return false;
        }

        		// Assess Validity Dates
        
		dataitem = issuerRequest.getField("CARDVALIDFROM");
		// This only tests that a date is present; its text is parsed separately below.
		if (!DataItem.isNonNullDate(dataitem)) {
			substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(substituterequest);
        	setProgressMessage(substituterequest.getResultMessage());
        	logger.error(getTraceHeader()+getProgressMessage());
			return false;
		}
		// Assume And Assign Validity Date
		try {
        	// A parse failure is only logged, which leaves validFrom null and causes the period
        	// comparison below to be skipped.
        	validFrom = df.parse(dataitem.toString());
        } catch (Exception e) { 
        	logger.error(e);        
        } 
		
		dataitem = issuerRequest.getField("CARDVALIDTO");
		if (!DataItem.isNonNullDate(dataitem)) {
			substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(substituterequest);
        	setProgressMessage(substituterequest.getResultMessage());
        	logger.error(getTraceHeader()+getProgressMessage());
			return false;
		}
		try {
        	validTo = df.parse(dataitem.toString());
        } catch (Exception e) { 
        	logger.error(e);        
        } 

        // If Validity Begins on or after Expiry - report the problem
		if ((validFrom != null) && 
			(validTo != null) && 
			!validFrom.before(validTo)) {
			// The period is compared only when both dates parsed, and before is strict, so two
			// equal dates also fail. The report writer receives both dates as java.sql.Date
			// values.
			substituterequest.getReportWriter().reporterror_REQUEST_INVALID_VALIDITY_PERIOD(substituterequest,new java.sql.Date(validFrom.getTime()),new java.sql.Date(validTo.getTime()));
        	setProgressMessage(substituterequest.getResultMessage());
        	logger.error(getTraceHeader()+getProgressMessage());
			return false;
		}

		// Assign Success Result Message
        
		setProgressMessage("Validation Complete");
		// The result is set to SUCCESS with the same text as the progress message.
		substituterequest.setResult("SUCCESS", getProgressMessage());
		logger.info(getTraceHeader()+getProgressMessage());
		return true;
	}
	
	/**
	 * Post-Condition Consistency Checks
	 */
	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException {
		// The account is looked up only when the request failed; after a success this method just
		// returns true.
		Account account=null;
        // If the request failed ensure any account lock is released
        if (!completionstatus) { 
	        // The account number is read directly from the request field and cast to String, with
	        // no presence check here.
	        String account_number = (String)substituterequest.getDetails().getField("CARDACCOUNTNUMBER");
	        try {
		        account = Account.locate(workflowContext, account_number);
		        try {
			        if (account!=null) {
				        // The lock is released only when it is held and owned by this request, so
				        // a lock belonging to another request is left in place.
				        if(account.isAccountLocked(workflowContext) && account.ownsAccountLock(substituterequest)) {
				        	account.unlockAccount(substituterequest);
				        }
	        		}
		        } catch(AccountLockException ale) {
		        	// On a lock error the method returns false before the rejection events below
		        	// are sent.
		        	substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST(substituterequest, account.getAccountLock());
		        	setProgressMessage(substituterequest.getResultMessage());
		        	logger.error(getTraceHeader()+getProgressMessage());
					return false;
		        }
		    } catch (DuplicateAccountException daex) {
		    	// A DuplicateAccountException from Account.locate is reported as the card account
		    	// already existing.
		    	substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS(substituterequest, account_number);
		    	setProgressMessage(substituterequest.getResultMessage());
		    	logger.error(getTraceHeader()+getProgressMessage());
				return false;
		       	
		    }
        }
        // A failed request sends a negative validation event first and then a negative completion
        // event.
        if (!completionstatus) {
			sendRequestEvent(new CardRequestValidationEvent(substituterequest, false), workflowContext); 
			sendRequestEvent(new CardRequestCompletionEvent(substituterequest, false), workflowContext); 
        }
        // The post-conditions hold even for a failed request once any lock handling has succeeded.
        return true;
	}

	/**
	 * @see CardRequestState#getRequiredResources()
	 */
	@Override
	public String[] getRequiredResources() {
		// No resources required ...
		String[] emptyResources = new String[0];
		// This state needs no resources, so it returns an empty array rather than null.
		return emptyResources;
	}

	/**
	 * @see CardRequestState#getStateName()
	 */
	@Override
	public String getStateName() {
		// The state is identified by the STATENAME constant.
		return STATENAME;
	}
}
