/*
 * A workflow state that turns a create card request into a soft card bound to a locked card
 * account. process first finds the product and the component specification for the stock
 * reference. For a "CPG2.04" profile it may check that the plastic number starts with the
 * profile's IIN. It then sets up and locks the account, creates the soft card, attaches it to the
 * account and card history, and rejects a card whose available memory is negative. Each failure
 * goes through the request's report writer, copies the request's result message into the progress
 * message, logs it and returns false. The account and softcard fields carry what process built
 * into processPostConditions, which acts on the completion status.
 */
package com.evvalio.pma.request.createrequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.BadDateRangeException;
import com.evvalio.pma.card.exceptions.CardHolderExistsException;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.card.exceptions.PartActionException;
import com.evvalio.pma.card.exceptions.ProductNotFoundException;
import com.evvalio.pma.card.exceptions.SoftCardExpiredException;
import com.evvalio.pma.card.exceptions.UnsuitableProductException;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.AccountLockException;
import com.evvalio.pma.cardholder.CardHolderAccountManager;
import com.evvalio.pma.cardholder.CardHolderBindException;
import com.evvalio.pma.cardholder.InvalidEmailException;
import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.request.IssuerRequestDetails;
import com.evvalio.pma.request.data.ProductDetails;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.multiissuer.ScopeIDContext;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Date;

import org.apache.log4j.Logger;

public class PreparingRequestState extends CardRequestState  {

	//logger
	private static final Logger logger = Logger.getLogger(PreparingRequestState.class);
	
	/** the state name */
	public static final String STATENAME = "PREPARING";
	
	/**
	 * The request this state works on; only the three-argument constructor sets it, and every
	 * method below reads it.
	 */
	private CreateCardRequest createrequest;
	/**
	 * Set by process as soon as accounts and card holders are set up; read by the
	 * AccountLockException handler and by processPostConditions.
	 */
	private Account account;
	/**
	 * Stays null unless SoftCard.create returns, so processPostConditions can tell whether
	 * preparation got as far as creating a card.
	 */
	private SoftCard softcard;
	
	/**
	 * default constructor
	 */
	public PreparingRequestState() {
		super();
		}
	
	/**
	 * constructor
	 * @param tracemessage
	 * @param results - the supplied results
	 * @param request - the supplied cardrequest
	 */
	public PreparingRequestState(String tracemessage, DataStore results, CreateCardRequest request) {
		super(tracemessage, results, request.getRequestListener());
		this.createrequest= request;
	}

	/**
	 * Returns true only after every lookup, check and creation step has passed and the result is
	 * set to "SUCCESS". Checked exceptions from the steps are caught below and each becomes its
	 * own report-writer error and a false return.
	 */
	public boolean process(WorkflowContext workflowContext) {
		
		logger.trace("Enter process(..)");
		PMAProduct product = null;
		FullComponentSpecification componentspecification = null;
		IssuerRequestDetails issuerDetails = createrequest.getDetails();

		
		try {
			
			// A specific product version is looked up only when a version is given, card request
			// details exist and the test batch flag equals 1. Any exception from that lookup
			// becomes ProductNotFoundException, which the first catch reports with the product id
			// and version.
			if (issuerDetails.getProductDetails().getProductVersion()!=null){
				 if(createrequest.getCardRequestDetails()!=null){
					 if (createrequest.getCardRequestDetails().getTestBatchRequest() == 1){
						try {
							 product = PMAProduct.locate(workflowContext, issuerDetails.getProductDetails().getProductId(),
									 issuerDetails.getProductDetails().getProductVersion() );
						} catch (Exception e) {
							 throw(new ProductNotFoundException("Product version not available for test batch request. "));
						}
					}
				}
			}

			// Reached when no versioned lookup ran or it returned null; the product is then
			// located by id alone.
			if (product == null) {
				product = PMAProduct.locate(workflowContext, issuerDetails.getProductDetails().getProductId() );
			}
			
			if(product == null){
				ProductDetails details = issuerDetails.getProductDetails();
				createrequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(createrequest, details.getProductId(), details.getProductVersion());
				setProgressMessage(createrequest.getResultMessage());
				logger.error(getTraceHeader() + getProgressMessage());
				return false;
			}
			
			//Locate the component specification
			String reference = issuerDetails.getCardDetails().getStockReference();
			// The stock reference is wrapped in a ScopeIDContext so its ID and scope can be passed
			// to the specification lookup.
			ScopeIDContext scopeContext = new ScopeIDContext(workflowContext.getUnitOfWork(), reference);
			
			try {
				componentspecification = FullComponentSpecification.locateByStockReference(workflowContext.getUnitOfWork(),
	                    scopeContext.getID(), 
	                    scopeContext.getScope(workflowContext.getUnitOfWork()));
			}
			catch (ScopeNotFoundException snfe){
				// A missing scope is only traced here; componentspecification stays null, so the
				// check below reports the card-profile error instead.
				logger.trace(snfe.getMessage());
			}
			
			if(componentspecification == null) {
				createrequest.getReportWriter().reporterror_REQUEST_CARDPROFILE_NOT_FOUND_FOR_STOCK_REFERENCE
				(createrequest, issuerDetails.getCardDetails().getStockReference());
				setProgressMessage(createrequest.getResultMessage());
				logger.error(getTraceHeader() + getProgressMessage());
				return false;
			}
			

			String gpVersion = componentspecification.getGPVersion();
			
			boolean iinCheckRequired  = product.getIINCheckingRequired();
			
			// The IIN check runs only when the profile has a GP version, the product asks for IIN
			// checking and the version is exactly "CPG2.04"; any other version skips it.
			if((gpVersion!=null)&& iinCheckRequired){
				if(gpVersion.equals("CPG2.04")){
		  			logger.trace("Into the IF Loop");
		  			
					String gpIIN = componentspecification.getGPIIN();
		  			
		  			String plasticNumber = (String)issuerDetails.getField("PLASTICNUMBER");
		  			
		  			// A profile without an IIN fails the request here rather than letting the
		  			// prefix test below run against null.
		  			if(gpIIN == null){
		  				createrequest.getReportWriter().reporterror_REQUEST_INVALID_IIN(createrequest);
		  				setProgressMessage(createrequest.getResultMessage());
						logger.error(getTraceHeader() + getProgressMessage());
		  				return false;
		  			}
		  			
		  			// A plain prefix test: with an IIN of "4000", a plastic number "40001234"
		  			// passes and "41001234" fails.
		  			if(!plasticNumber.startsWith(gpIIN)){
		  				logger.trace("The Plastic number is NOT valid");
		  				createrequest.getReportWriter().reporterror_REQUEST_PLASTIC_NUMBER_DOES_NOT_MATCH_IIN(createrequest);
		  				setProgressMessage(createrequest.getResultMessage());
						logger.error(getTraceHeader() + getProgressMessage());
		  				return false;
		  			}
			}
		}
			
		   	// The account is stored in the field before locking, so a lock failure and the
		   	// post-conditions can both see it.
		   	account = CardHolderAccountManager.getInstance().setupAccountsAndCardHolders(workflowContext, 
		   			(String)issuerDetails.getField("CARDACCOUNTCARDHOLDERID"),
		   			(String)issuerDetails.getField("CARDACCOUNTNUMBER"),
		   			(String)issuerDetails.getField("PRIMARYACCOUNTNUMBER"),
		   			(String)issuerDetails.getField("PRIMARYACCOUNTCARDHOLDERID")
		   			);
		   	
		   	// The lock is taken on behalf of this request; RecoveringRequestState releases it only
		   	// when ownsAccountLock confirms this same request holds it.
		   	account.lockAccount(workflowContext, createrequest);
		   	
			// Validity dates are cast to java.sql.Date, and the component specification and
			// product located above are passed through.
			softcard = SoftCard.create(workflowContext, 
		   	                           createrequest, 
		   	                           null, 
		   	                           (String)issuerDetails.getField("PLASTICNUMBER"),
		   	                           (String)issuerDetails.getField("CARDHOLDERNAME"),
		   	                           (String)issuerDetails.getField("CARDHOLDEREMAIL"),
		   	                           (Date)issuerDetails.getField("CARDVALIDFROM"),
		   	                           (Date)issuerDetails.getField("CARDVALIDTO"),
		   	                           componentspecification,
		   	                           product,
		   	                           issuerDetails.getProductPartData(),
		   	                           issuerDetails.getCardDetails().getBusinessData(),
		   	                           false,
		   	                           false,
		   	                           null
	                                   );
			
			// The new card is attached to the account, given its platform-specific data and
			// recorded in card history before the memory check. A memory failure therefore leaves
			// softcard non-null, and processPostConditions will not remove the account.
			account.addSoftcard(softcard, createrequest);
			
			softcard.savePlatformSpecificDataInCard(workflowContext, createrequest.getPlatformSpecificDataInterpreter(),
					issuerDetails.getFulfilmentData(), false);
			
							
			softcard.getCardHistory().addRequest(createrequest);
			
			// Available memory is read after the platform data has been saved into the card.
			long available_memory = softcard.getAvailableMemory();
			long platform_memory = softcard.getPlatformType().getProcessor().getEEProm();
			
			// A negative value means the card needs more than the platform has. The reported
			// requirement is EEPROM size minus available memory: with EEPROM 8000 and available
			// -500, the report shows 8000 and 8500.
			if(available_memory < 0){
				
				long required_memory = platform_memory - available_memory;
				
				createrequest.getReportWriter().reporterror_REQUEST_INSUFFICIENT_MEMORY_ON_CARD(createrequest, platform_memory, required_memory);
				setProgressMessage(createrequest.getResultMessage());
				logger.error(getTraceHeader() + getProgressMessage());
				return false;
			}

			//everything OK
			setProgressMessage("Preparation Complete");
			createrequest.setResult("SUCCESS", getProgressMessage());
			logger.info(getTraceHeader() + getProgressMessage());

			return true;
		} 
		catch (ProductNotFoundException prodex ) {
			ProductDetails productDetails = issuerDetails.getProductDetails();
			createrequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(createrequest, productDetails.getProductId(), productDetails.getProductVersion());
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}
		catch (CardHolderExistsException nf){
			// The error names the CARDHOLDERID field, not the CARDACCOUNTCARDHOLDERID passed to
			// account setup.
			createrequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_EXISTS(createrequest,(String)issuerDetails.getField("CARDHOLDERID"));
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}
		catch (CardHolderBindException cardex){
			createrequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_BIND(createrequest,(String)issuerDetails.getField("CARDHOLDERID"));
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}
		catch (AccountLockException acclockex){
			// Reports the lock the account currently holds, and logs at trace level rather than
			// error.
			createrequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST(createrequest, account.getAccountLock());
			setProgressMessage(createrequest.getResultMessage());
			logger.trace(getTraceHeader() + getProgressMessage());
			return false;
		}
		catch (InvalidEmailException invEmailEx) {
			createrequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_EMAIL_INVALID(createrequest, "CardHolderEmail");
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}
		catch (BadDateRangeException dateex){
			createrequest.getReportWriter().reporterror_REQUEST_INVALID_VALIDITY_PERIOD(createrequest,(Date)issuerDetails.getField("CARDVALIDFROM"),(Date)issuerDetails.getField("CARDVALIDTO"));
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		} 
		catch (PartActionException paex){
			// The product id and version for this error come from the PRODUCTID and PRODUCTVERSION
			// fields, not from the located product.
			createrequest.getReportWriter().reporterror_REQUEST_BUSINESS_APPLICATION_DOES_NOT_EXIST_ON_PRODUCT_SPECIFIED(createrequest, 
																									(String)issuerDetails.getField("PRODUCTID"),
																									(String)issuerDetails.getField("PRODUCTVERSION"));
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}
		catch (UnsuitableProductException upex){
			createrequest.getReportWriter().reporterror_REQUEST_PRODUCT_UNSUITABLE_FOR_CARDPROFILE
			(createrequest, product.getId(), product.getVersion(), componentspecification.getId(), componentspecification.getVersion());
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}
		catch (SoftCardExpiredException see) {
			createrequest.getReportWriter().reporterror_REQUEST_CARD_VALIDITY_EXPIRED(createrequest,(Date)issuerDetails.getField("CARDVALIDTO"));
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		} 
		catch (DuplicateCardException ex) {
			// The exception message is passed to the report as the card id that already exists.
			createrequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(createrequest, ex.getMessage());
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}
		catch (ExtensionException ex) { 
			// The whole exception text, from toString, goes into the report.
			createrequest.getReportWriter().reporterror_REQUEST_CARD_EXTENSIONS_ERROR(createrequest, ex.toString());
			setProgressMessage(createrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}
	}


	/**
	 * Always returns true; its work depends on whether process succeeded.
	 */
	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus)throws WorkflowException {
		logger.trace ("processPostConditions(WorkflowContext workflowContext, boolean completionstatus) - enter");
		// After a failure, an account that was set up but got no soft card is removed again; once
		// a card exists, the account is left alone.
		if ((!completionstatus) && (softcard == null) && (account != null)) {
			CardHolderAccountManager.getInstance().removeUnboundAccount(workflowContext, account);
		}
		if (completionstatus) {
			// The validation event is sent only on success, with true; ValidatingRequestState
			// sends it itself only on failure.
			sendRequestEvent (new CardRequestValidationEvent(createrequest, completionstatus), workflowContext);	
		}
		logger.trace ("processPostConditions(WorkflowContext workflowContext, boolean completionstatus) - exit");
		return true;
	}

	public String getStateName() {
		return STATENAME;
	}

    /**
     * This state needs no named resources, so an empty array is returned.
     */
    public String[] getRequiredResources() {
            
    	return new String[]{};
    }
    

}
