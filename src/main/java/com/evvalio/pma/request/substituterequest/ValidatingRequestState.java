package com.evvalio.pma.request.substituterequest;

import com.evvalio.affinaconfig.standardinfrastructure.utils.ProductionStatusConverter;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.AccountLockException;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.datastorage.PersonalisationDataStoreElement;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.request.IssuerRequestDetails;
import com.evvalio.pma.request.data.DataItem;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.DBExceptionTranslator;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowFinder;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.Session;

/**
 * This State validates a Substitute Card request.
 * 
 * The request in this state:
 *   = locates and locks the card account and selects the
 *     account's card to be substituted.
 *     
 * If the account does not exist or has no cards, the request
 * is passed on for Create Request Handling.
 */
public class ValidatingRequestState extends CardRequestState {

	/**
	 * Programmatic logging facility.
	 */
	private static final Logger logger = Logger.getLogger(RecoveringRequestState.class);
	/**
	 * The workflow state name constant.
	 */
	public static final String STATENAME = "VALIDATING";
	/**
	 * The substitute card request being validated.
	 */
	private SubstituteCardRequest substituterequest;
	/**
	 * This flag is set within this state if it is to be immediately rejected.
	 */
	private boolean bSendRequestEvent = false;
	/**
	 * The card to which the substitution request relates.
	 */
	private SoftCard softcard;
	/**
	 * The account to which the substitution request relates.
	 */
	private Account account;

	/**
	 * Default constructor.
	 */		
	public ValidatingRequestState() {
	}
	/**
	 * Initialises the State
	 * 
	 * @param tracemessage String used in all state progress, event and error reporting
	 * @param results Data Store in which to container name/value pairs which can be listed by virtue of the 
	 * {@link #getResults getResults} method.
	 * @param request the substitute card request being validated
	 */
	public ValidatingRequestState(String tracemessage, DataStore results, SubstituteCardRequest request) {
		// The listener is taken from the request, so a null request fails here with a
		// NullPointerException.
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
		
		String accountid = null;
		String accountHolderId = null;
		DataStoreElement personalisationData = null;
		Iterator personalisationDataIterator = null;
		CardRequest r = null;
		Scope scope = null;
		BigDecimal workflowOID = null;
		WorkflowStub wfStub = null;
		BaseRequestWorkflow baseRequest = null;
		String trackingRefNo = null;

		IssuerRequestDetails issuerRequest = substituterequest.getDetails();
        Date validFrom = null;
        Date validTo = null;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			// The element for the card account number must exist; its value is checked for
			// emptiness further down, after the plastic number and holder id.
			DataStoreElement dse = issuerRequest.getCardHolderDetails().getElement("CARDACCOUNTNUMBER");
			if (dse == null) {
				substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDACCOUNT(substituterequest);
				setProgressMessage(substituterequest.getResultMessage());
				logger.error(getTraceHeader()+getProgressMessage());
				return false;
			}
	
            Object dataitem = null;
            dataitem = issuerRequest.getCardDetails().getPlasticNumber();
            // A plastic number consisting only of whitespace is rejected along with a missing one.
            if (!DataItem.isNonNullString(dataitem) ||
            	!validatePlasticNumber(dataitem.toString())) {
            	substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_PAN(substituterequest);
            	setProgressMessage(substituterequest.getResultMessage());
            	logger.error(getTraceHeader()+getProgressMessage());
    			return false;
            }

			DataStoreElement cardAccountHolderIdDse = issuerRequest.getCardHolderDetails().getElement("CARDACCOUNTCARDHOLDERID");
			if (cardAccountHolderIdDse == null) {
				substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDACCOUNT(substituterequest);
				setProgressMessage(substituterequest.getResultMessage());
				logger.error(getTraceHeader()+getProgressMessage());
				return false;
			}
			// The value is cast to String and length() is called on it, so a present element with
			// a null value throws here.
			accountHolderId = (String)cardAccountHolderIdDse.getValue();
			if (accountHolderId.length()==0) {
				substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDACCOUNT(substituterequest);
				setProgressMessage(substituterequest.getResultMessage());
				logger.error(getTraceHeader()+getProgressMessage());
				return false;
			}
			accountid = (String)dse.getValue();
			if (accountid.length()==0) {
				substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDACCOUNT(substituterequest);
				setProgressMessage(substituterequest.getResultMessage());
				logger.error(getTraceHeader()+getProgressMessage());
				return false;
			}
			// A missing account is not an error: SUCCESS with code -13000 hands the request on to
			// create handling, and no lock is taken.
			account = Account.locate(workflowContext, accountid);
			if (account == null) {
				setProgressMessage("Account '" + accountid + "' not found : [Enabling Create Request Handling]");
				substituterequest.setResult("SUCCESS", -13000, "Account '" + accountid + "' not found");
				logger.info(getTraceHeader()+getProgressMessage());
				return true;
			}
			// An account locked by another request is never taken over; the lock holder's workflow
			// state decides which error is reported.
			if (account.isAccountLocked(workflowContext)) {
				Session session = workflowContext.getUnitOfWork(); 
				String scopeName = workflowContext.getDataContext().getSDSScope();
				trackingRefNo = account.getAccountLock();
				scope = getScope(session, scopeName);   
				r = getRequest(session, scope, trackingRefNo); 
				// getRequest may return null, and no workflow stub may be found; baseRequest then
				// stays null and the lock is reported as held by a pending request.
				if (r != null) {
					workflowOID = r.getWorkflowStubOID();
					wfStub = WorkflowFinder.findWorkflow(session, workflowOID);
				}
				if (wfStub!=null) {
					baseRequest = (BaseRequestWorkflow)wfStub.getWorkflow();
				}
				// The locking request is still being processed
				if(baseRequest != null && baseRequest.getState()<102) {
		        	substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PROCESSING_REQUEST(substituterequest, account.getAccountLock());
		        	setProgressMessage(substituterequest.getResultMessage());
		        	logger.error(getTraceHeader()+getProgressMessage());
					return false;
				}
	        	substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST(substituterequest, account.getAccountLock());
	        	setProgressMessage(substituterequest.getResultMessage());
	        	logger.error(getTraceHeader()+getProgressMessage());
				return false;
			}
			// From here on the account is locked by this request; every later return false relies
			// on processPostConditions to release the lock.
			account.lockAccount(workflowContext, substituterequest);
			Iterator account_cards = account.getSoftcards(workflowContext, account);
			// An account without cards also hands over to create handling, but keeps the lock
			// taken just above.
			if (!account_cards.hasNext()) {
				setProgressMessage("Account '" + accountid + "' has no cards to use for substitution : [Enabling Create Request Handling]");
				substituterequest.setResult("SUCCESS", getProgressMessage());
				logger.info(getTraceHeader()+getProgressMessage());
				return true;
			}
			// Only the first card from the iterator is chosen for substitution.
			softcard = (SoftCard)account_cards.next();
			
			// if testBatchRequest fetch product with version also.
			PMAProduct product = null;
			// A versioned product lookup is used only for test batch requests that give a version;
			// otherwise, or if nothing is found, the unversioned lookup follows.
			if (issuerRequest.getProductDetails().getProductVersion()!=null &&
					issuerRequest.getCardRequestDetails() != null &&
					issuerRequest.getCardRequestDetails().getTestBatchRequest() == 1) {
				logger.error("IsTestBatch request: "+issuerRequest.getCardRequestDetails().getTestBatchRequest());
				product = PMAProduct.locate(workflowContext, issuerRequest.getProductDetails().getProductId(),issuerRequest.getProductDetails().getProductVersion()); 
			}
			
			if(product == null) {
				product = PMAProduct.locate(workflowContext, issuerRequest.getProductDetails().getProductId()); 
			}
			if(product == null) {
				substituterequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(
						substituterequest, issuerRequest.getProductDetails().getProductId(),issuerRequest.getProductDetails().getProductVersion());
				setProgressMessage(substituterequest.getResultMessage());
				logger.error(getTraceHeader()+getProgressMessage());
				return false;
			}
			
			// If Personalisation Data has been provided, ensure it contains not null non-empty values
			if (issuerRequest.getCardPersonalisationData()!=null) {
				personalisationDataIterator = issuerRequest.getCardPersonalisationData().getElements();
				while( personalisationDataIterator.hasNext() ) {
					personalisationData = (PersonalisationDataStoreElement)personalisationDataIterator.next();
					if (!DataItem.isNonNullString(personalisationData.getValue())) {
						substituterequest.getReportWriter().reporterror_REQUEST_CARD_PERSONALISATION_DATA_INVALID(substituterequest, personalisationData.getName());
						setProgressMessage(substituterequest.getResultMessage());
						Message.error(getTraceHeader()+getProgressMessage());
						// Only this rejection sets the flag, so processPostConditions sends the
						// failure events even though an account and card were found.
						bSendRequestEvent = true;
						return false;
					}
				}
			}

			// For a production request the product is required to have status LIVE
			if(issuerRequest.getProductDetails().getProductionStatus()==1 &&
					product.getProductStatus()!= VersionHeaderBean.STATUS_LIVE){
		    	substituterequest.getReportWriter().reporterror_REQUEST_PRODUCT_HAS_INCOMPATABLE_STATUS(substituterequest, product.getId(), product.getVersion(), ProductionStatusConverter.print(product.getProductStatus()));
		    	setProgressMessage(substituterequest.getResultMessage());
		    	logger.error(getTraceHeader()+getProgressMessage());
		    	return false;
			}		
			
			String pan = (String)issuerRequest.getField("PLASTICNUMBER");
			if (pan == null) {
		    	substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_PAN(substituterequest);
		    	setProgressMessage(substituterequest.getResultMessage());
		    	logger.error(getTraceHeader()+getProgressMessage());
		    	return false;
			}

			// Assess Validity Dates
			Date expiryDate = (Date)issuerRequest.getField("CARDVALIDTO");
			if (expiryDate == null) {
				substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(substituterequest);
		    	setProgressMessage(substituterequest.getResultMessage());
		    	logger.error(getTraceHeader()+getProgressMessage());
				return false;
			}
			try {
	        	validTo = df.parse(expiryDate.toString());
	        } catch (Exception e) { 
	        	logger.error(e);        
	        } 
			expiryDate = (Date)issuerRequest.getField("CARDVALIDFROM");
			if (expiryDate == null) {
				substituterequest.getReportWriter().reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(substituterequest);
		    	setProgressMessage(substituterequest.getResultMessage());
		    	logger.error(getTraceHeader()+getProgressMessage());
				return false;
			}
			try {
	        	validFrom = df.parse(expiryDate.toString());
	        } catch (Exception e) { 
	        	logger.error(e);        
	        } 

	        // If Validity Begins on or after Expiry - report the problem
			if ((validFrom != null) && 
				(validTo != null) && 
				!validFrom.before(validTo)) {
				substituterequest.getReportWriter().reporterror_REQUEST_INVALID_VALIDITY_PERIOD(substituterequest,new java.sql.Date(validFrom.getTime()),new java.sql.Date(validTo.getTime()));
		    	setProgressMessage(substituterequest.getResultMessage());
		    	logger.error(getTraceHeader()+getProgressMessage());
				return false;
			}

			// Inject Old Soft Card
			substituterequest.setOldSoftCard(softcard);
			setProgressMessage("Validation Complete : Card Selected for Substitution : " + softcard.getFullIdentifier());
			substituterequest.setResult("SUCCESS", getProgressMessage());
			logger.info(getTraceHeader()+getProgressMessage());
			return true;
		} catch (DuplicateAccountException dae) {
			substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS(substituterequest, accountid);
			setProgressMessage(substituterequest.getResultMessage());
			logger.error(getTraceHeader()+getProgressMessage());
			return false;
		} catch (AccountLockException acclockex) {
			// Reports the current lock holder when locking or unlocking is refused; account is
			// always set before any lock call here.
			substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST(substituterequest, account.getAccountLock());
			setProgressMessage(substituterequest.getResultMessage());
			logger.trace(getTraceHeader()+getProgressMessage());
			return false;
		} catch(ScopeNotFoundException snfe) {
			// A missing scope is reported as a pending-lock error; account is non-null here
			// because the lookup runs only on a locked account.
			substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST(substituterequest, account.getAccountLock());
			setProgressMessage(substituterequest.getResultMessage());
			logger.error(getTraceHeader()+getProgressMessage());
			return false;
		} catch (DatabaseException dbe) {
			int classification = DBExceptionTranslator.classifyDBException(dbe);
			// Classification 9 gets a one-second pause; every database error is then thrown on, so
			// the workflow retries the state.
			if (classification == 9) {
				try {
					logger.trace("VRS : Going to sleeeeeeeeeeeeeeeeeeep ");
					Thread.sleep(1000);
				}
				catch (InterruptedException ie) {
					logger.trace("VRS : InterruptedException ");
				}
			}
			throw dbe;
		}
	}
	
	/**
	 * Post-Condition Consistency Checks
	 */
	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException {
		// Initialise Post-Condition Validity Flag ...
		boolean postconditionstatus = true;
		
		// If the request failed ensure any account lock is released
		if (!completionstatus && account!=null && account.ownsAccountLock(substituterequest)) {
        	try {
        		if (account.isAccountLocked(workflowContext)) {
        			account.unlockAccount(substituterequest);
        		}
        	}
        	catch(AccountLockException ale) {
        		substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST(substituterequest, account.getAccountLock());
        		setProgressMessage(substituterequest.getResultMessage());
        		logger.error(getTraceHeader()+getProgressMessage());
        		return false;
        	}
        }
		
		// Post-conditions hold when both an account and a card were found
    	postconditionstatus = account!=null && softcard!=null;

        // On failure or immediate rejection, send the request rejection events
        if ((!completionstatus && !postconditionstatus) || bSendRequestEvent) {
			// Events go out when processing failed without a selected account and card, or on a
			// rejection of personalisation data.
			sendRequestEvent(new CardRequestValidationEvent(substituterequest, false), workflowContext); 
			sendRequestEvent(new CardRequestCompletionEvent(substituterequest, false), workflowContext); 
        }
        
        // Return Post Condition (Not) Satisfaction
        return postconditionstatus;
	}
	/**
	 * @see CardRequestState#getRequiredResources()
	 */
	@Override
	public String[] getRequiredResources() {
		// No resources required ...
		String[] emptyResources = new String[0];
		return emptyResources;
	}
	/**
	 * @see CardRequestState#getStateName()
	 */
	@Override
	public String getStateName() {
		return STATENAME;
	}
	/**
	 * Determines whether the plastic number is valid or not.
	 * 
	 * @param plasticNumber the plastic number to validate.
	 * @return true if it is, false if it isn't.
	 */
	private boolean validatePlasticNumber(String plasticNumber) {
		// Only emptiness after trimming is checked; no format or length rule applies.
		int length = plasticNumber.trim().length();
		return (length!=0);
		
	}
	/**
	 * Gets the Request for the given tracking id within the given scope.
	 * 
	 * @param trid the tracking id
	 * @return the Request, or <code>null</code> if none was found.
	 */
	private CardRequest getRequest(Session uow, Scope scope, String trid) {
		ExpressionBuilder builder = new ExpressionBuilder();

		// A match needs both the tracking id and the scope reached through the area; readObject
		// returns the first match or null.
		Expression trnTest = builder.get("trackingid").equal(trid);
		Expression scopeTest = builder.get("area").get("scope").equal(scope);

		return (CardRequest)uow.readObject(CardRequest.class, trnTest.and(scopeTest));
	}
	/**
	 * Unlike getRequest, an unknown scope raises an exception rather than returning null.
	 */
	public Scope getScope(Session uow, String name) throws ScopeNotFoundException {
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression expression = builder.get("name").equal(name);
		Scope scope = (Scope)uow.readObject(Scope.class, expression);
		if( scope == null ) {
			throw new ScopeNotFoundException(name);
		} else {
			return scope;
		}
	}
}
