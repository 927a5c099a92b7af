/*
 * Validates an upload-manifest card request as one workflow state. process rejects the request if
 * a soft card with the same card id already exists, if the product id and version cannot be found,
 * or if a production-status message names a non-live product. Otherwise it stores the product on
 * the request and runs the field checks in validateImportCard. Each rejection reports the failure
 * on the request, sets the progress message and returns false, while success records "SUCCESS"
 * with code 0. processPostConditions then sends a validation event carrying the completion status.
 */
package com.evvalio.pma.request.uploadrequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class ValidatingRequestState extends CardRequestState {
	
	private static final Logger logger = Logger.getLogger(ValidatingRequestState.class);
	
	public static final String STATENAME = "VALIDATING";

	/**
	 * Request under validation: process and validateImportCard read its details and write its
	 * result, product and report entries.
	 */
	private UploadManifestRequest uploadrequest;
    
    public ValidatingRequestState(String tracemessage, DataStore results, UploadManifestRequest request) {
    	super(tracemessage,results,null);
    	uploadrequest = request;
    }

//==============================================================================
	@Override
	public boolean process(WorkflowContext workflowContext) {
		logger.trace("Enter process(..)");
		
		UploadManifestRequestDetails umd = uploadrequest.getDetails();
		
		// The card id is read before the try block so the DuplicateCardException handler can name
		// it in its report.
		String cardID = umd.getCardDetails().getCardId();
		String productID = umd.getProductDetails().getProductId();
		String productVersion = umd.getProductDetails().getProductVersion();
		
		// check there is no existing instance of softcard with this card id
		
		try {
			
			// A located card means the id is already taken. The DuplicateCardException handler
			// reports the same error, so both ways of detecting a duplicate give the same outcome.
			if ( SoftCard.locateByCardId(workflowContext, cardID)  != null ) {
				uploadrequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(uploadrequest,cardID);
				setProgressMessage(uploadrequest.getResultMessage());
				logger.error(getTraceHeader() + getProgressMessage());
				return false;				
			}
			
			// Both id and version must match. A null result fails the request as a product that
			// does not exist.
			PMAProduct product = PMAProduct.locate(workflowContext, productID, productVersion);
			if ( product == null) {
				uploadrequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(uploadrequest,productID, productVersion );
				
				setProgressMessage(uploadrequest.getResultMessage());
				logger.error(getTraceHeader() + getProgressMessage());
				return false;
			}
			
			// If message production status is "production" then product not test or retired
			if (umd.getProductionStatus() == 1) {
				if (product.getProductStatus() != VersionHeaderBean.STATUS_LIVE) {
					setProgressMessage("Message status of " + "Production" + " does not allow use of product with '" + 
										product.getProductStatus() + "' state" );
					// -1 is the failure code passed to setResult on every failure path in this
					// class.
					int errorcode = -1;
					uploadrequest.setResult("FAIL", errorcode, getProgressMessage());
					Message.error(getTraceHeader()+getProgressMessage());
					return false;
				}
			}
			// The product is stored before the field checks, so it stays set on the request even
			// when validateImportCard later fails.
			uploadrequest.setPMAProduct(product);
			
			// validateImportCard has already reported the failure on the request, so only a log
			// line is added here.
			if ( validateImportCard(workflowContext,umd) == false) {
				logger.error("Import Card not valid");
				return false;
			} 	
			
			// else success
			setProgressMessage("Validation Complete");
			uploadrequest.setResult("SUCCESS", 0, getProgressMessage());
			logger.info(getTraceHeader()+getProgressMessage());
	
			return true;
		} catch( DuplicateCardException dce) {
			uploadrequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(uploadrequest,cardID);
			setProgressMessage(uploadrequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;				
		}
	}

	//==============================================================================	
	public boolean processPostConditions( WorkflowContext workflowContext, boolean completionstatus ) throws WorkflowException {
		// The event is sent whether validation passed or failed. Listeners tell the two apart by
		// completionstatus, and this method returns true in both cases.
		sendRequestEvent(new CardRequestValidationEvent(uploadrequest,completionstatus),workflowContext);
		return true;
	}
	//==============================================================================
	private boolean validateImportCard( WorkflowContext workflowContext, UploadManifestRequestDetails umdetails) {
		
		int errorcode = 0;

		logger.trace("Enter validateImportCard(..)");
		
		try {
			// check System Id present
			if ( umdetails.getSourceId() == null) {
				setProgressMessage("There is no issuing system");
				errorcode = -1;
				uploadrequest.setResult("FAIL", errorcode, getProgressMessage());
				return false;
			}
			// check context scope present
			if ( umdetails.getDataContextScope() == null) {
				setProgressMessage("There is no Data context scope");
				errorcode = -1;
				uploadrequest.setResult("FAIL", errorcode, getProgressMessage());
				return false;
			}
			// check Id present
			if ( umdetails.getDataContextId() == null) {
				setProgressMessage("There is no Data context Id");
				errorcode = -1;
				uploadrequest.setResult("FAIL", errorcode, getProgressMessage());
				return false;
			}
			
			// An unknown scope can show up either as a null result or as a ScopeNotFoundException.
			// Both fail the request, but the catch block builds its message from getScopeName.
			Scope scope = Scope.locate(workflowContext.getUnitOfWork(), umdetails.getDataContextScope() );
			
			if ( scope == null) {
				setProgressMessage("Data context scope is invalid");
				errorcode = -1;
				uploadrequest.setResult("FAIL", errorcode, getProgressMessage());
				return false;
			}
			// check minimum required card data present!!
			if ( umdetails.getCardDetails().getCardId()==null) {
				uploadrequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARD_ID(uploadrequest);
				setProgressMessage(uploadrequest.getResultMessage());
				logger.error(getProgressMessage());
				return false;
			}
			if ( umdetails.getCardDetails().getPlasticNumber()==null) {
				uploadrequest.getReportWriter().reporterror_REQUEST_HAS_NO_PAN(uploadrequest);
				setProgressMessage(uploadrequest.getResultMessage());
				logger.error(getProgressMessage());
				return false;			
			}
			
			// Check that cardholdername/'primaryaccountnumber/cardholderaccountname if present are not blanks
			CardDetails carddetails = umdetails.getCardDetails();
			DataStore cardBusinessData = carddetails.getBusinessData();
			
			// These casts assume each element, when present, holds a String; a missing element is
			// treated as a null value.
			String chName 	= cardBusinessData.getElement("EMBOSSEDNAME") == null ? null : (String) cardBusinessData.getElement("EMBOSSEDNAME").getValue();
			String crdAccnt = umdetails.getCardHolderDetails().getElement("CARDACCOUNTNUMBER") == null ? null : (String)umdetails.getCardHolderDetails().getElement("CARDACCOUNTNUMBER").getValue();
			String primAccnt = umdetails.getCardHolderDetails().getElement("PRIMARYACCOUNTNUMBER") == null ? null : (String) umdetails.getCardHolderDetails().getElement("PRIMARYACCOUNTNUMBER").getValue();
			
			// Only values that are present but blank fail. For example "   " trims to "" and is
			// rejected, while an absent element gives null and passes.
			if (chName != null && chName.trim().equals("")) {
				uploadrequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDHOLDER_NAME(uploadrequest);
				setProgressMessage(uploadrequest.getResultMessage());
				logger.error(getProgressMessage());
				return false;	
			}
			if (crdAccnt != null && crdAccnt.trim().equals("")) {
				uploadrequest.getReportWriter().reporterror_REQUEST_HAS_NO_CARDACCOUNT(uploadrequest);
				setProgressMessage(uploadrequest.getResultMessage());
				logger.error(getProgressMessage());
				return false;
			}
			if (primAccnt != null && primAccnt.trim().equals("")) {
				uploadrequest.getReportWriter().reporterror_REQUEST_HAS_NO_PRIMARYACCOUNT(uploadrequest);
				setProgressMessage(uploadrequest.getResultMessage());
				logger.error(getProgressMessage());
				return false;
			}
			
		} catch ( ScopeNotFoundException snfe) {
			setProgressMessage("Data context scope " + umdetails.getScopeName() + " is invalid");
			errorcode = -1;
			uploadrequest.setResult("FAIL", errorcode, getProgressMessage());
			return false;
		}

		
		logger.trace("Exit validateImportCard(..)");
		
		return true;
	}
	//==============================================================================
    @Override
    public String[] getRequiredResources() {
        // An empty array means this state asks for no resources.
        return new String[]{};
    }
	//==============================================================================    
    @Override
    public String getStateName() {
        return STATENAME;
    }
}
