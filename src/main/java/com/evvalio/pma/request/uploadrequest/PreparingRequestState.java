/*
 * Validates an upload manifest request and, when the checks pass, builds the card records for it.
 * process first calls handleImportRequestInformation, which checks the product, bureau and stock
 * reference and stores the preferred stock reference in a field. process then uses that reference
 * to find the component specification and creates the soft card. It converts GP.CIN data for some
 * packagers, links the card to an existing or new account, and moves pending card events into the
 * card history. Last, it records issuance and adds ESP card setup records for scriptable
 * applications. Each handled failure is reported through the report writer and the request result,
 * and process returns false.
 */
package com.evvalio.pma.request.uploadrequest;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.AccountExistsException;
import com.evvalio.pma.card.exceptions.BadDateRangeException;
import com.evvalio.pma.card.exceptions.CardHolderExistsException;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.card.exceptions.InvalidCardStatusException;
import com.evvalio.pma.card.exceptions.PartActionException;
import com.evvalio.pma.card.exceptions.ProductNotFoundException;
import com.evvalio.pma.card.exceptions.SoftCardExpiredException;
import com.evvalio.pma.card.exceptions.UnsuitableProductException;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.CardHolderAccountManager;
import com.evvalio.pma.cardholder.CardHolderBindException;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.cardholder.InvalidEmailException;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.reports.IssuanceRecorder;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.emvscriptrequest.ESPCardSetup;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.sdsextension.creationdestination.CreationDestination;
import com.evvalio.sdsextension.creationdestination.CreationDestinationManager;
import com.evvalio.sdsextension.creationdestination.InvalidDestinationIdException;
import com.evvalio.sdsextension.creationdestination.NoPreferedStockReferenceAvailableException;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.DataStoreException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeIDContext;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.omg.CORBA.StringHolder;

/**
 * This state validates an upload manifest request and creates the standard objects for it,
 * such as the soft card, the account and cardholder, and the card history entries.
 */

public class PreparingRequestState extends CardRequestState {

    private static Logger logger = Logger.getLogger(PreparingRequestState.class.getName());
    
    /** The name of this state */
    public static final String STATENAME = "PREPARING";
	/**
	 * The request this state works on, set by the constructor; process reads all input from it and
	 * writes the outcome back to it, and processPostConditions sends it in the validation event.
	 */
	private UploadManifestRequest uploadrequest;
	
	/**
	 * Holds the element last read through getElement in process, first GP.CIN and then
	 * GP.DerivationData, so its value is replaced on each read.
	 */
	DataStoreElement element;
	/**
	 * Stays 0 unless handleImportRequestInformation or the RequestCreationException handler sets
	 * it to -1; most failure results pass this field as their code, so they report whatever value
	 * it holds at that moment.
	 */
	private int errorcode;
	/**
	 * Preferred PMA stock reference chosen by the bureau in handleImportRequestInformation;
	 * process builds its scope context from it, so that validation has to run before the component
	 * specification lookup.
	 */
	private String stockreference;

    /**
     * Keeps the request for process and processPostConditions; the superclass gets the trace
     * message and result store.
     */
    public PreparingRequestState(String tracemessage, DataStore results, UploadManifestRequest request) {
        
        super(tracemessage, results, null);
		uploadrequest = request;
    }
    
    /**
     * Returns true only after every step has completed and the result is SUCCESS. A handled
     * exception ends the method with a report and false. A plain RuntimeException raised for a
     * null GP.CIN value is not caught by any handler and leaves the method.
     */
    @Override
    public boolean process(WorkflowContext workflowContext)
    {
    	logger.trace("Enter process(..)");
    	
		UploadManifestRequestDetails requestDetails = uploadrequest.getDetails();        
		
		PMAProduct product = uploadrequest.getPMAProduct();
		FullComponentSpecification componentspecification= null;
		String defaultPAN = null;
		String defaultPSN = null;
		
		// Maps each request part id to a two-slot array of PAN and PSN; populateCardSetupDetails
		// prefers these values over the card's defaults.
		Map requestBusinessApplicationData = new HashMap(16);
		RequestParts busAppData = requestDetails.getProductPartData();
		updateRequestBusinessAppDetails(requestBusinessApplicationData, busAppData);
	        
	    // -- Get the card holder data
	    logger.trace("Create a CardHolder");
	    DataStore cardholderdata = requestDetails.getCardHolderDetails();
	    // Declared outside the try so the duplicate and existing account handlers can report it;
	    // it is still null if the failure comes before it is read.
	    String account_number = null;
	   
	    // Validates product, bureau and stock reference, and sets the stock reference to use
	    if (!handleImportRequestInformation(workflowContext,requestDetails))
	    {
	    	// The validation helper has already written its own report or result, so this branch
	    	// only logs and stops.
	    	logger.error("Import Card not valid");
	    	return false;
	    }
	    
		// Get Scope from context by name and set it to the temporary scope field
	    ScopeIDContext scopeContext = new ScopeIDContext(workflowContext.getUnitOfWork(), stockreference);
	    
		try
		{
		    // The stock reference picked during validation, not the one in the card details,
		    // selects the specification; a missing scope is only logged here and ends as null
		    // below.
		    componentspecification = FullComponentSpecification.locateByStockReference(workflowContext.getUnitOfWork(), scopeContext.getID(), scopeContext.getScope(workflowContext.getUnitOfWork()));
		}
		catch(ScopeNotFoundException snfe) {
			logger.warn(snfe.getMessage()+" : Do nothing, it will be handled later");
		}
		// A null specification, whether from a missing scope or no match, is reported against the
		// stock reference given in the request's card details.
		if(componentspecification==null) {
			uploadrequest.getReportWriter().reporterror_REQUEST_CARDPROFILE_NOT_FOUND_FOR_STOCK_REFERENCE(uploadrequest, requestDetails.getCardDetails().getStockReference());
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}			
	    
		try
		{
		    // Cardholder and business elements are read without null checks; a missing element
		    // raises NullPointerException, which the last handlers report as mandatory elements
		    // missing.
		    account_number = (String)cardholderdata.getElement("CARDACCOUNTNUMBER").getValue();
		    // Get the card data and Construct the card as required.
		    logger.trace("Create a SoftCard");
		    DataStore businessdata = requestDetails.getCardDetails().getBusinessData();
	        
		    Date cardvalidfrom = (Date)businessdata.getElement("CARDVALIDFROM").getValue();
		    Date cardvalidto = (Date)businessdata.getElement("CARDVALIDTO").getValue();	        
		    // DATECREATED is a string of epoch milliseconds; a non-numeric value raises
		    // NumberFormatException when parsed below, and that is reported as an invalid file
		    // format.
		    String datecreated = (String)businessdata.getElement("DATECREATED").getValue();	        
		    String textualName = (String)businessdata.getElement("EMBOSSEDNAME").getValue();
		    // Email stays null, so the card is always created without one here.
		    String email = null;
		    
		    logger.trace("Create SoftCard for cardId: "+requestDetails.getCardDetails().getCardId().toUpperCase()
		    				+"; TextualPlasticNumber: "+requestDetails.getCardDetails().getPlasticNumber()
		    				+"; Product ID/Version: "+product.getId()
		    				+ " / "+product.getVersion());

		    // The card id is upper-cased for both the log line above and the creation call, so the
		    // stored id matches the logged one.
		    SoftCard softcard = SoftCard.create(workflowContext, uploadrequest,			         
											requestDetails.getCardDetails().getCardId().toUpperCase(),
											requestDetails.getCardDetails().getPlasticNumber(),
					                        textualName, 
					                        email,
					                        cardvalidfrom,
					                        cardvalidto,
					                        componentspecification,
					                        product,
					                        requestDetails.getProductPartData(),
					                        businessdata,
					                        true,
					                        true,
					                        null);
		    
		    //Type conversion to Timestamp with keeping future dates 
			java.util.Date dc = new java.util.Date(Long.parseLong(datecreated));
			// The parsed millisecond count is used as is. For example, "1700000000000" becomes
			// exactly that instant, with no check that it is in the past.
			softcard.setTimeofIssue(new Timestamp(dc.getTime()));
		    
		    // Captured from the new card as defaults for any product part that has no PAN or PSN
		    // of its own in the request.
		    defaultPAN = softcard.getPlasticNumber();
		    defaultPSN = softcard.getPANSequenceNumber();
		    
		    // Packagers other than MultOS, APS and TLV need the GP.CIN (and optional derivation data) in byte form
	        String packagerName = softcard.getPlatformType().getPackagerName();
	        logger.trace("Packager Name -->"+packagerName);
	        // The GP conversions below add elements to this store before it is saved into the
	        // card, so the save sees the converted values.
	        DataStore ds = requestDetails.getAppPersonalisationStatus();

	        if(packagerName.equals("MultOSPackager") || 
	                packagerName.equals("APSPackager") ||
	                packagerName.equals("TLVPackager") ){
	           
	        }else{
	            // A missing GP.CIN makes getElement throw DataStoreException, which the handler
	            // reports as missing GP.CIN production data.
	            element = getElement("GP.CIN", ds);
	            Object value = element.getValue();
	            // A present element with a null value throws a plain RuntimeException, which no
	            // handler below catches.
	            if (value == null)
					throw new RuntimeException("Element can not be null");
	            DataStoreElement elementStore = ds.getElement("GP.CIN");
				// On a null lookup this reports missing GP.CIN production data and returns false
				// from process.
				if (elementStore == null)
				{
					uploadrequest.getReportWriter().reporterror_REQUEST_HAS_NO_PRODUCTION_DATA(uploadrequest, "GP.CIN");
					return false;
				}
				
	            try
	            {
	                // byteify turns the GP.CIN string into bytes stored as AuthentIC.CIN; a
	                // NumberFormatException is rethrown with the tracking reference and the bad
	                // value so the format handler can report it.
	                ds.addElement(new SimpleDataStoreElement("AuthentIC.CIN", ByteArrayUtilities.byteify((String)value)));
	            }
	            catch(NumberFormatException nfe)
				{
					throw new NumberFormatException("Tracking reference "+uploadrequest.getTrackingId()+" contains invalid data ("+value+") for GP.CIN");
				}
                // getElement returns null for GP.DerivationData instead of throwing, so a request
                // without it skips this conversion.
                element = getElement("GP.DerivationData", ds);
                if (element != null)
                {
	                Object cinValue = element.getValue();
					try 
					{
						ds.addElement(new SimpleDataStoreElement("GPDerivationData", ByteArrayUtilities.byteify((String)cinValue)));
					}
					catch(NumberFormatException nfe)
					{
						throw new NumberFormatException("Tracking reference "+uploadrequest.getTrackingId()+" contains invalid data ("+cinValue+") for GP.DerivationData");
					}
	            }
	        }

	        // Save  platform data in card 
	        softcard.savePlatformSpecificDataInCard(workflowContext, uploadrequest.getPlatformSpecificDataInterpreter(),ds,false);		        
		   
		    // An account found by number is reused; otherwise accounts and cardholders are set up
		    // from the four cardholder fields passed below.
		    Account account = Account.locate(workflowContext, account_number);	
		    if (account == null)
		    {
		        account = CardHolderAccountManager.getInstance().setupAccountsAndCardHolders(	workflowContext,
		                																		(String)cardholderdata.getElement("CARDACCOUNTCARDHOLDERID").getValue(),
		                																		(String)cardholderdata.getElement("CARDACCOUNTNUMBER").getValue(),
		                																		(String)cardholderdata.getElement("PRIMARYACCOUNTNUMBER").getValue(),
		                																		(String)cardholderdata.getElement("PRIMARYACCOUNTCARDHOLDERID").getValue() );	
		    }
		    
		    // Now associate the softcard with the account
		    logger.trace("Set softcard/account relationship");
		    
		    // Runs for both found and newly created accounts, so every card created here ends up
		    // bound to an account.
		    CardHolderAccountManager.getInstance().setupSoftCardtoAccount(softcard, account);
		    
		    //	Update the status of the card
		    logger.trace("Set the chip status of the card");
		    // An InvalidCardStatusException raised in the try is reported by its handler with the
		    // request's chip status as text.
		    softcard.setCardStatus(requestDetails.getChipStatus());
		    
		    // Move the pending card events into the history of the new card and delete them.
		    logger.trace("Remove the card events, and transfer them to the history.");
		    // Each pending event becomes an ExternalRequest with the event's tracking id,
		    // description and date, is added to the history, and is then deleted in the unit of
		    // work. A RequestCreationException is handled as a non-unique external TRN.
		    Iterator cardEvents = uploadrequest.getCardEvents();
		    while (cardEvents.hasNext())
		    {
		        CardEvent cardEvent = (CardEvent)cardEvents.next();
		        ExternalRequest externalRequest = ExternalRequest.create(workflowContext, cardEvent.getTrackingId(), cardEvent.getDescription(), cardEvent.getDate());
		        softcard.getCardHistory().addRequest(externalRequest);
		        workflowContext.getUnitOfWork().deleteObject(cardEvent);
		    }

			// -- update the request to be the last request
			logger.trace("Add the request to the SoftCards History");
			// Added after the events, so the upload request follows them in the history.
			softcard.getCardHistory().addRequest(uploadrequest); 

			// -- Finally close the request with a successful response message.
			setProgressMessage("Manifest Upload Complete");
			// Code 0 marks success; it must be set before issuance is recorded below.
			uploadrequest.setResult("SUCCESS",	0,	getProgressMessage());

			Message.event(getTraceHeader() + getProgressMessage());

			// -- Finalize issuance.
			IssuanceRecorder ir = new IssuanceRecorder();
    		ir.haveUploadConsignmentEvent(uploadrequest, workflowContext);
    		
			// Only mandatory parts are passed on, so optional parts never get card setup records.
			PMAProductPart[] ppp = product.getMandatoryPMAProductParts();
			
    		populateCardSetupDetails(workflowContext.getUnitOfWork(), defaultPAN, defaultPSN, ppp, requestBusinessApplicationData, uploadrequest);
			
			logger.trace("Exit Process(..)");
			return true;
		}		    
		catch (DataStoreException dse)
		{
			// Every DataStoreException is reported as missing GP.CIN production data, whichever
			// lookup raised it; the result carries -10170 and the current errorcode.
			uploadrequest.getReportWriter().reporterror_REQUEST_HAS_NO_PRODUCTION_DATA(uploadrequest, "GP.CIN");
			setProgressMessage(uploadrequest.getResultMessage());
			uploadrequest.setResult(	"FAIL",
            						-10170,
            						errorcode,
            						uploadrequest.getResultMessage());
		    logger.error(getProgressMessage());
		    return false;
		}
		catch (InvalidCardStatusException dse)
		{
			// The numeric chip status is reported as its decimal string, for example 3 becomes
			// "3".
			uploadrequest.getReportWriter().reporterror_REQUEST_CARD_STATUS_INVALID(uploadrequest, Integer.toString(requestDetails.getChipStatus()));
			setProgressMessage(uploadrequest.getResultMessage());
			uploadrequest.setResult(	"FAIL",  
						            -10170,
						            errorcode,
						            uploadrequest.getResultMessage());
		    logger.error(getProgressMessage());
		    return false;
		}

		catch(RequestCreationException rce) {			
			setProgressMessage("External TRN is not unique : " + rce.getErrorMessage());
			// Sets the shared field to -1, so this result carries -1 as its second code.
			errorcode = -1;		    
			uploadrequest.setResult("FAIL", -10170, errorcode, getProgressMessage());			
		    logger.error(getProgressMessage());
		    return false; 
		}
		catch (BadDateRangeException dateex)
		{
			// The validity dates are read again from the business data so the report shows the
			// values the request supplied.
			Date validfrom = (Date) requestDetails.getCardDetails().getBusinessData().getElement("CARDVALIDFROM").getValue();
			Date validto = (Date)requestDetails.getCardDetails().getBusinessData().getElement("CARDVALIDTO").getValue();	        
			uploadrequest.getReportWriter().reporterror_REQUEST_INVALID_VALIDITY_PERIOD(uploadrequest, validfrom, validto);
			uploadrequest.setResult("FAIL", -10170, errorcode, dateex.getMessage() );		    
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
		    return false;
		}
		catch (ProductNotFoundException prodex)
		{
		    uploadrequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(uploadrequest, requestDetails.getProductDetails().getProductId(), requestDetails.getProductDetails().getProductVersion());
			// Here the current errorcode is passed as both result codes.
			uploadrequest.setResult("FAIL", errorcode , errorcode, prodex.getMessage() );
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
		    return false;
		}
		catch (PartActionException paex)
		{
		    uploadrequest.getReportWriter().reporterror_REQUEST_BUSINESS_APPLICATION_DOES_NOT_EXIST_ON_PRODUCT_SPECIFIED(uploadrequest, uploadrequest.getPMAProduct().getId(), uploadrequest.getPMAProduct().getVersion());
		    uploadrequest.setResult("FAIL", errorcode, errorcode , paex.getMessage() );
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
		    return false;
		}
		catch (UnsuitableProductException upex){
		    // componentspecification cannot be null here because a null value returned earlier,
		    // before the try.
		    uploadrequest.getReportWriter().reporterror_REQUEST_PRODUCT_UNSUITABLE_FOR_CARDPROFILE(uploadrequest, product.getId(), product.getVersion(), componentspecification.getId(), componentspecification.getVersion());
			uploadrequest.setResult("FAIL", errorcode, errorcode , upex.getMessage() );
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
		    return false;	
		}
		catch (InvalidEmailException invEmailEx){
			uploadrequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_EMAIL_INVALID(uploadrequest, "CardHolderEmail");
			setProgressMessage(uploadrequest.getResultMessage());
			uploadrequest.setResult("FAIL", -10170, errorcode , invEmailEx.getMessage() );
		    logger.error(getProgressMessage());
		    return false;	
		}
		catch (SoftCardExpiredException see)
		{
			// Reports the validity end of the soft card held by the request.
			uploadrequest.getReportWriter().reporterror_REQUEST_CARD_VALIDITY_EXPIRED(uploadrequest, uploadrequest.getSoftCard().getValidTo());
			uploadrequest.setResult("FAIL", errorcode, errorcode, see.getMessage() );
			setProgressMessage(uploadrequest.getResultMessage());
		    logger.error(getProgressMessage());
		    return false;
		}
		catch(CardHolderBindException chbex){
				// Uses the true value of the CARDHOLDERID element rather than its formatted value.
				uploadrequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_BIND(uploadrequest, (String)requestDetails.getCardHolderDetails().getElement("CARDHOLDERID").getTrueValue() );
				uploadrequest.setResult("FAIL", errorcode, errorcode, chbex.getMessage() );
				setProgressMessage(uploadrequest.getResultMessage());
		    logger.error(getTraceHeader() + getProgressMessage());
		    return false;
		}
		catch(CardHolderExistsException chbex){
			uploadrequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_EXISTS(uploadrequest, (String)requestDetails.getCardHolderDetails().getElement("CARDHOLDERID").getTrueValue() );
			uploadrequest.setResult("FAIL", errorcode, errorcode, chbex.getMessage() );			
			setProgressMessage(uploadrequest.getResultMessage());
		    logger.error(getTraceHeader() + getProgressMessage());
		    return false;
		}
		catch (DuplicateCardException ex) 
		{
			uploadrequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(uploadrequest, ex.getMessage());
			setProgressMessage(uploadrequest.getResultMessage());	
			uploadrequest.setResult("FAIL", errorcode, errorcode, ex.getMessage());
		    logger.error(getProgressMessage());
		    return false;
		}
		catch (DuplicateAccountException ex) {
			// account_number holds the value read at the start of the try.
			uploadrequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS(uploadrequest, account_number);
			uploadrequest.setResult("FAIL", errorcode, errorcode, ex.getMessage());
				setProgressMessage(uploadrequest.getResultMessage());
		    logger.error(getTraceHeader() + getProgressMessage());
		    return false;
		}	
		catch(ExtensionException ex) {
			uploadrequest.getReportWriter().reporterror_REQUEST_CARD_EXTENSIONS_ERROR(uploadrequest, ex.toString());
			uploadrequest.setResult("FAIL", errorcode, errorcode, ex.getMessage());
			setProgressMessage(uploadrequest.getResultMessage());
		    logger.error(getProgressMessage());
		    return false;
		}		
		catch (AccountExistsException aee)
	    {
			// The tracking id is put before the exception message so the result names the request.
			String resultMessage = uploadrequest.getTrackingId() + " " + aee.getMessage(); 
			uploadrequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS(uploadrequest, account_number);
			uploadrequest.setResult("FAIL", errorcode, errorcode, resultMessage);
			setProgressMessage(uploadrequest.getResultMessage());
	        logger.error(getTraceHeader() + getProgressMessage());
	        return false;
	    }			
		catch(NullPointerException ex)
		{
	        // Any NullPointerException in the try, such as one from a missing data element, is
	        // reported as an invalid consignment format; here errorcode comes before -10170 in
	        // setResult.
	        String resultMessage = "Mandatory Elements are missing for " + uploadrequest.getTrackingId();
			uploadrequest.getReportWriter().reporterror_CONSIGNMENT_FILE_INVALID_FORMAT(" with Tracking reference "+uploadrequest.getTrackingId(), resultMessage);
			uploadrequest.setResult("FAIL", errorcode, -10170, resultMessage);
			setProgressMessage(resultMessage);
			logger.error(getProgressMessage());
	        return false;
		}			
		catch(NumberFormatException ex)
		{
	        // The message comes either from the DATECREATED parse or from the rethrown GP
	        // conversion errors, which already name the tracking reference.
	        String resultMessage = ex.getMessage();
			uploadrequest.getReportWriter().reporterror_CONSIGNMENT_FILE_INVALID_FORMAT("", resultMessage);
			uploadrequest.setResult("FAIL", errorcode, -10170, resultMessage);
			setProgressMessage(resultMessage);
			logger.error(getProgressMessage());
	        return false;
		}			
    }
	/**
	 * Extract Business Application Details (PAN and PSN per product part) and insert them in to the given Map
	 * @param requestBusinessApplicationData
	 * @param requestParts
	 */
	private void updateRequestBusinessAppDetails(Map requestBusinessApplicationData, RequestParts requestParts) {
	
		// With no request parts the map stays empty, so every application falls back to the card's
		// default PAN and PSN.
		if(requestParts != null) {
			logger.debug(" Business application data ");
			for (Iterator it = requestParts.getRequestPartDetails(); it.hasNext();) {
				RequestPartDetails r = (RequestPartDetails) it.next();
				logger.debug(" Bussiness Application name from Import Request File :"+r.getProductPartId());
				DataStore perDataStore = r.getPersonalisationData();
				// Slot 0 holds PAN and slot 1 holds PSN. An element that is absent leaves its slot
				// null: a part with PAN but no PSN maps to [pan, null], and the card default PSN
				// is used for it.
				String[] reqPandDtls = new String[2];
				if(perDataStore.getElement("PAN") != null) {
					// getTrueValue is converted with toString, so any stored value type ends up as
					// text.
					reqPandDtls[0] = (String)perDataStore.getElement("PAN").getTrueValue().toString();
				}
				if(perDataStore.getElement("PSN") != null) {
					reqPandDtls[1] = (String)perDataStore.getElement("PSN").getTrueValue().toString();
				}
				// Keyed by product part id; a second part with the same id replaces the first
				// entry.
				requestBusinessApplicationData.put(r.getProductPartId(), reqPandDtls);
			}
		}				
	}

	/**
	 * Populate CARDSETUP Entity with all Applications Details required for ESP
	 * @param uow
	 * @param localPAN
	 * @param localPSN
	 * @param ppp
	 * @param requestBusinessApps
	 * @param uploadManifestRequest
	 */
	private void populateCardSetupDetails(UnitOfWork uow,String localPAN, String localPSN, PMAProductPart[] ppp, Map requestBusinessApps, UploadManifestRequest uploadManifestRequest) {

		logger.debug(" Application details");
		// The soft card held by the request supplies the validity end that sets each setup
		// record's expiry.
		String trackId = uploadManifestRequest.getTrackingId();
		SoftCard softCard = uploadManifestRequest.getSoftCard();
		
		// A null parts array creates no setup records.
		if(ppp != null) {
			logger.debug(" product parts are not null for product :");

			for(int i=0;i<ppp.length;i++) {

				PMAProductPart part = ppp[i];
				if(part != null) {
					logger.debug(" part is not null :"+part.getName());

					// The applications come as a list of lists, and every inner Application is
					// visited.
					ArrayList appsList = part.getApplications();	

					for(int j=0; j< appsList.size() ;j++){
						ArrayList apps = (ArrayList) appsList.get(j);
						for(int k=0;k< apps.size();k++){
							Application application = (Application) apps.get(k);

							String pan = localPAN;
							String psn = localPSN;

							// The lookup uses the part's name, so request values apply only when a
							// request part id equals this name; otherwise both defaults stay.
							if(requestBusinessApps.containsKey(part.getName())) {
								String[] panDtls = (String[]) requestBusinessApps.get(part.getName());
								// Arrays from updateRequestBusinessAppDetails always have two
								// slots, so both indexes below exist.
								if (panDtls != null && panDtls.length > 0) {
									if(panDtls[0] != null) {
										pan = panDtls[0];
									}
									if(panDtls[1] != null) {
										psn =  panDtls[1];
									}
								}
							} 
								// Called for every application; createCardSetup itself skips the
								// ones that are not scriptable.
								createCardSetup(uow, application, trackId, pan, psn, softCard.getValidTo());
						}
					} 
				}else {
					logger.debug(" ProductPart from Configuration is null");
				}

			}
		}			
	}	
	
	/**
	 * A method for creating and registering an ESPCardSetup record for a scriptable application
	 * @param uow
	 * @param application
	 * @param trackingId
	 * @param pan
	 * @param psn
	 * @param expiryDate
	 */
	private void createCardSetup(UnitOfWork uow , Application application,String trackingId, String pan, String psn, Date expiryDate) {

		// Only an application whose scriptable flag equals "true", ignoring case, gets a record; a
		// null, empty or other flag creates nothing.
		if( application != null && application.getScriptable() != null && !application.getScriptable().equals("") && application.getScriptable().equalsIgnoreCase("true")) {

			ESPCardSetup espCardSetup= new ESPCardSetup();
			espCardSetup.setPan(pan);
			espCardSetup.setPanSequenceNumber(psn);
			// The expiry is moved to the last second of the validity end's month.
			espCardSetup.setExpiryDate(new Timestamp(getMonthendEndTime(expiryDate)));
			// Type and version are copied only together; if either is null, both are left unset.
			if((application.getApplicationType()!= null)&&(application.getApplicationVersion() != null)) {
				espCardSetup.setApplicationType(application.getApplicationType());
				espCardSetup.setApplicationVersion(application.getApplicationVersion());
			}
			// New records start in INITIAL status and carry both the upload tracking id and a
			// derived ESP tracking id.
			espCardSetup.setStatus("INITIAL");
			espCardSetup.setDateCreated(new Timestamp(Calendar.getInstance().getTimeInMillis()));
			espCardSetup.setAeTrackingId(trackingId);
			// The ESP tracking id appends the current epoch milliseconds to the tracking id. The
			// value is moved past the last one issued when the clock has not advanced.
			espCardSetup.setEspTrackingId(trackingId + "_" + ESPCardSetup.nextTrackingTime() );

		    // registerNewObject returns the registered working copy, which replaces the local
		    // reference; the insert happens when the unit of work commits.
		    espCardSetup = (ESPCardSetup) uow.registerNewObject(espCardSetup);			

			logger.debug(" CardSetup record is populated " + espCardSetup.toString());
		}     
	}

	/**
	 * A method for getting the Month End end date and time. Input Parameter is Date
	 * @param date the date to use, or the current date when null
	 * @return the last second of that date's month, in milliseconds
	 */
	private long getMonthendEndTime( java.util.Date date) {

		// Uses the default time zone and locale, so the month end is the local one.
		Calendar cal = Calendar.getInstance();
		if(date != null ) {
			cal.setTime(date);		        
		} else {
			cal.setTime(new java.util.Date());	    	
		}	   
		// Adding a month first, then going to day 1 and back one second, handles short months.
		// Take the 31st of a month followed by a 30-day month: the add clamps to the 30th of the
		// next month, day 1 of that month minus a second gives the 31st at 23:59:59. set leaves
		// the milliseconds unchanged, so they carry over from the input.
		cal.add(cal.MONTH,1 );
		cal.set(cal.get(cal.YEAR),cal.get(cal.MONTH), 1, 0, 0, 0);
		cal.add(cal.SECOND, -1);
		
		logger.debug("Month end date & end time :" + new java.util.Date(cal.getTimeInMillis()).toString());
		return cal.getTimeInMillis();
	}
	
	/**
	 * Sends a validation event carrying the request and the completion status, and always returns
	 * true.
	 */
	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException {        
	        
	        this.sendRequestEvent(new CardRequestValidationEvent(uploadrequest, completionstatus),workflowContext);       
	        return true;
	}
   
    @Override
    public String [] getRequiredResources() {
        // This state requires no named resources.
        return new String[] {};
    }

    @Override
    public String getStateName() {
        return STATENAME;
    }
    
    /**
     * Throws DataStoreException for a null name or a missing element; GP.DerivationData is the one
     * name for which a missing element returns null.
     */
    private DataStoreElement getElement(String elementName, DataStore ds)  throws DataStoreException {
		if (elementName == null)
			throw new DataStoreException("Data element named ["+elementName+"] is null");
		
		DataStoreElement elementStore = ds.getElement(elementName);
		if (elementStore == null)
			if (elementName.compareTo("GP.DerivationData") != 0)   // derivation data is optional
				throw new DataStoreException("Data element named ["+elementName+"] not found");
		return elementStore;		
	}
    
	/**
	 * Runs the checks in order and stops at the first failure after reporting it. On success it
	 * sets stockreference, and may set it to null when no bureau preference is given.
	 */
	private boolean handleImportRequestInformation(WorkflowContext workflowContext,UploadManifestRequestDetails umdetails) {
		logger.trace("handleImportRequestInformation(..)");
		PMAProduct pmaProduct = null;
		
		UnitOfWork uow = workflowContext.getUnitOfWork();
		
		FullComponentSpecification fcs = null;
		// Dummy Request Check
		
		String destinationStockReference=null;
		
		// A product id of "1234DCTest", after trimming, is rejected as no product, with errorcode
		// set to -1.
		if(umdetails.getProductDetails().getProductId().trim().equals("1234DCTest")) {
			setProgressMessage("There is no product in the request");
			errorcode = -1;			
			uploadrequest.setResult("FAIL", errorcode, getProgressMessage());
			return false;
		}
		
		// Check Product Id from Request
		try {
			// Any exception from the lookup is reported as a product that does not exist, the same
			// as a null result below.
			pmaProduct = PMAProduct.locate(workflowContext,umdetails.getProductDetails().getProductId() ,
					umdetails.getProductDetails().getProductVersion());	
		}catch (Exception e) {
			uploadrequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(uploadrequest, umdetails.getProductDetails().getProductId(), umdetails.getProductDetails().getProductVersion());
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
			
		}
		
		if(pmaProduct == null) {				
			uploadrequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(uploadrequest, umdetails.getProductDetails().getProductId(), umdetails.getProductDetails().getProductVersion());
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		
		// Both validity ends must be present before the current-date checks below compare them.
		if(pmaProduct.getValidTo() == null) {
			uploadrequest.getReportWriter().reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(uploadrequest);
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		
		if(pmaProduct.getValidFrom() == null) {					
			uploadrequest.getReportWriter().reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(uploadrequest);
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		
		
		// The product must be current: an end before now or a start after now is reported as an
		// invalid validity period.
		if (pmaProduct.getValidTo().before(new Date((new java.util.Date()).getTime()))) {
			uploadrequest.getReportWriter().reporterror_REQUEST_INVALID_VALIDITY_PERIOD(uploadrequest,pmaProduct.getValidFrom(), pmaProduct.getValidTo() );
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;					
		}

		if (pmaProduct.getValidFrom().after(new Date((new java.util.Date()).getTime())) ) {
			uploadrequest.getReportWriter().reporterror_REQUEST_INVALID_VALIDITY_PERIOD(uploadrequest,pmaProduct.getValidFrom(), pmaProduct.getValidTo() );
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;					
		}
        
		// check the destination element
		if (umdetails.getDestinationId() == null)
		{
			setProgressMessage("There is no Bureau");
			errorcode = -1;
			uploadrequest.setResult("FAIL", errorcode, getProgressMessage());
			return false;
		}
		if (umdetails.getScopeName() == null)
		{
			setProgressMessage("There is no Bureau Scope");
			errorcode = -1;
			uploadrequest.setResult("FAIL", errorcode, getProgressMessage());
			return false;
		}
		//check the stock reference
		if (umdetails.getCardDetails().getStockReference() == null)
		{
			// The request's own stock reference must be present, because it is compared and
			// reported further down.
			uploadrequest.getReportWriter().reporterror_REQUEST_HAS_NO_STOCKREFERENCE(uploadrequest);
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		
		 // find out which stock reference must be used
		CreationDestination bureau = null;
		try
		{
			// The bureau is located by destination id within the named scope; an invalid id is
			// reported as a bureau that does not exist.
			bureau = CreationDestinationManager.locateCreationDestination(uow,umdetails.getDestinationId(), umdetails.getScopeName());
		}
		catch (InvalidDestinationIdException ide)
		{
			uploadrequest.getReportWriter().reporterror_REQUEST_BUREAU_DOES_NOT_EXIST(uploadrequest);
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}

		// get the prefered PMA stockreference

		StringHolder preferedPMAStockReference = new StringHolder();
		
		StringHolder preferedDestinationStockReference = new StringHolder();
		Iterator comps;
		try
		{
			// Collects the stock references of all the product's possible components for the
			// bureau to choose from.
			Vector availablePMAStockRefs = new Vector();
			comps = pmaProduct.getPossibleComponents();
			while(comps.hasNext()){
				FullComponentSpecification comp = (FullComponentSpecification)comps.next();
				availablePMAStockRefs.add(comp.getStockReference());
			}
			String[] availablePMAStockReferences = (String[])availablePMAStockRefs.toArray(new String[0]);
			// The bureau fills both holders as output values; when bureau is null they keep their
			// null values.
			if(bureau!=null)
				bureau.getPreferedStockReferenceForCreation(availablePMAStockReferences,pmaProduct.getId(),preferedPMAStockReference,preferedDestinationStockReference);
			stockreference = preferedPMAStockReference.value;
			destinationStockReference = preferedDestinationStockReference.value;
			fcs=null;
		}
		catch (NoPreferedStockReferenceAvailableException psre)
		{			
			// A bureau that offers no preferred reference is reported as a stock reference
			// mismatch with the request's trimmed reference.
			uploadrequest.getReportWriter().reporterror_REQUEST_PRODUCT_STOCKREFERENCE_MISMATCH(uploadrequest, umdetails.getCardDetails().getStockReference().trim());
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		
		// When the bureau gives a destination reference, it must equal the request's trimmed stock
		// reference; when that reference is null, no comparison is made and validation passes.
		if (destinationStockReference != null) {
			if (destinationStockReference.equals(umdetails.getCardDetails().getStockReference().trim()) == false) {
				uploadrequest.getReportWriter().reporterror_REQUEST_PRODUCT_STOCKREFERENCE_MISMATCH(uploadrequest, umdetails.getCardDetails().getStockReference().trim());
				setProgressMessage(uploadrequest.getResultMessage());
				logger.error(getProgressMessage());
				return false;
			}

			// A missing scope here is only logged; validation still returns true.
			ScopeIDContext scopeContext = new ScopeIDContext(uow, stockreference);

			try {
				fcs = FullComponentSpecification.locateByStockReference(uow, scopeContext.getID(), scopeContext.getScope(uow));
			}catch(ScopeNotFoundException snfe) {
				logger.error(snfe.getMessage());
			}
		}
		logger.trace("Exit handleImportRequestInformation(..)");
		return true;
	}
}
