/*
 * Runs the preparation step of a substitute card request inside the request state machine.
 * process(..) first resolves the product and the card profile for the request's stock reference,
 * and checks the plastic number against the profile's IIN where that is required. It then creates
 * the new SoftCard from the issuer request fields, links it to the account, saves platform data
 * and updates the old card. Each failure is reported through the request's report writer, copied
 * into the progress message and logged, and process returns false; success sets the request result
 * to SUCCESS. processPostConditions receives that boolean and sends a validation event only on
 * success.
 */
package com.evvalio.pma.request.substituterequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.BadDateRangeException;
import com.evvalio.pma.card.exceptions.CardHolderExistsException;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.card.exceptions.InvalidCardStatusException;
import com.evvalio.pma.card.exceptions.PartActionException;
import com.evvalio.pma.card.exceptions.ProductNotFoundException;
import com.evvalio.pma.card.exceptions.SoftCardExpiredException;
import com.evvalio.pma.card.exceptions.UnsuitableProductException;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.AccountLockException;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.cardholder.InvalidEmailException;
import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.reports.ChipStatusUpdate;
import com.evvalio.pma.request.IssuerRequestDetails;
import com.evvalio.pma.request.data.ProductDetails;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.renewrequest.RenewCardRequest;
import com.evvalio.pma.request.replacerequest.ReplaceCardRequest;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.multiissuer.ScopeIDContext;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Date;

import org.apache.log4j.Logger;

/**
 * State named PREPARING that acts on the substitute request bound by the three-argument
 * constructor.
 */
public class PreparingRequestState extends CardRequestState {

	private static Logger logger = Logger.getLogger( PreparingRequestState.class.getName() );	
	public static final String STATENAME = "PREPARING";
	/**
	 * The request being prepared: process reads its details and old card, and
	 * processPostConditions wraps it in the validation event.
	 */
	private SubstituteCardRequest substituterequest;

	/**
	 * Leaves substituterequest null; only the three-argument constructor binds a request.
	 */
	public PreparingRequestState() 
	{
	}
	
	public  PreparingRequestState( String tracemessage, DataStore results, SubstituteCardRequest request ) 
	{
		// The base state gets the request's own listener along with the trace message and the
		// result store.
		super( tracemessage, results, request.getRequestListener() );
		substituterequest = request;
	}
	/**
	 * process method
	 * 
	 * What does it do?
	 * ----------------
	 * Creates a {@link SoftCard} object and adds it to the request.
	 * 
	 * What sort of output do we expect?
	 * ---------------------------------
	 * A request that contains any combination of the following:
	 * {@link SoftCard} object.
	 * Update the result message of the request with a trace message.
	 */
	@Override
	public boolean process( WorkflowContext workflowContext ) {

		logger.trace( "Enter process(..)" );

		// May be null here; it is then filled in from the account number further down, before the
		// new card is created.
		SoftCard oldcard = substituterequest.getOldSoftCard();
		SoftCard newcard = null;
		PMAProduct product = null;
		Account account = null;
		FullComponentSpecification componentspecification = null;

		IssuerRequestDetails issuerRequestDetails = substituterequest.getDetails(); 

		try 
		{
			ProductDetails productDetails = issuerRequestDetails.getProductDetails();

			// Product Version has to be supplied for test batch request.
			if (   productDetails.getProductVersion() != null 
				&& substituterequest.getCardRequestDetails() != null
				&& substituterequest.getCardRequestDetails().getTestBatchRequest() == 1 
				)
			{
				// Only reached when a product version is given and the card request details flag a
				// test batch with value 1; otherwise product stays null and the id-only lookup
				// below is used.
				logger.error("IsTestBatch request: " + substituterequest.getCardRequestDetails().getTestBatchRequest() );
				try
				{
					product = PMAProduct.locate( workflowContext, productDetails.getProductId(), productDetails.getProductVersion() );
				}
				catch(Exception e)
				{
					// Any failure of the versioned lookup becomes ProductNotFoundException, which
					// the catch below reports as a missing product with the requested id and
					// version.
					throw new ProductNotFoundException( "Product version not available for test batch request. " );
				}
			}
			// Also covers a test-batch lookup that returned null without throwing: the request
			// then falls back to locating the product by id alone.
			if ( product == null ) 
			{
				product = PMAProduct.locate( workflowContext, productDetails.getProductId() );
			}

			// Null here means no product was found for the id. The error is recorded, the
			// request's result message becomes the progress message, and process returns false;
			// every failure path below repeats these three steps.
			if ( product == null ) {
				substituterequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST( substituterequest, productDetails.getProductId(), productDetails.getProductVersion() );
				setProgressMessage( substituterequest.getResultMessage() );
				logger.error( getTraceHeader() + getProgressMessage() );
				return false;				
			}

			// retrieve the card profile for the request.
			String reference = issuerRequestDetails.getCardDetails().getStockReference();

			// The context built from the stock reference supplies the id and the scope that
			// locateByStockReference takes.
			ScopeIDContext scopeContext = new ScopeIDContext( workflowContext.getUnitOfWork(), reference );
			try {
				componentspecification = FullComponentSpecification.locateByStockReference( workflowContext.getUnitOfWork(), 
						scopeContext.getID(), scopeContext.getScope( workflowContext.getUnitOfWork() ));
			} catch (ScopeNotFoundException snfe) {
				// A missing scope is only logged. componentspecification stays null, and the check
				// below reports it as no card profile for the stock reference.
				logger.error(snfe.getMessage() + "Do nothing now, it will be handled later.");
			}

			if (componentspecification == null)
			{
				substituterequest.getReportWriter().reporterror_REQUEST_CARDPROFILE_NOT_FOUND_FOR_STOCK_REFERENCE(
						substituterequest, issuerRequestDetails.getCardDetails().getStockReference());

				setProgressMessage( substituterequest.getResultMessage() );
				logger.error( getTraceHeader() + getProgressMessage() );
				return false;			
			}

			//If the GP Version is CPG2.04 and the IINChecking is Required, Perform the logic Below
			//The underlined functions will perform the IIN Checks
			String gpVersion = componentspecification.getGPVersion();
			boolean iinCheckRequired = product.getIINCheckingRequired();
			// The IIN check runs only when the product requires it and the profile's GP version is
			// exactly CPG2.04; any other version skips it. Example: an IIN of 4000 accepts plastic
			// number 400012345678 and rejects 500012345678 or a missing number.
			if (gpVersion != null && iinCheckRequired && gpVersion.equals( "CPG2.04" )) 
			{
				Message.trace("Into the IF Loop - Renew");

				String gpIIN = componentspecification.getGPIIN();
				String plasticNumber = (String)issuerRequestDetails.getField("PLASTICNUMBER");

				// When the check is required but the profile has no IIN, the request fails
				// outright instead of accepting every plastic number.
				if(gpIIN == null)
				{
					substituterequest.getReportWriter().reporterror_REQUEST_INVALID_IIN( substituterequest );
					setProgressMessage( substituterequest.getResultMessage() );
					logger.error( getTraceHeader() + getProgressMessage() );
					return false;
				}
				else if( plasticNumber == null || !plasticNumber.startsWith( gpIIN ) )
				{
					// Check if the IIN in the Plastic Number is same as in the Card Profile
					logger.trace("The Plastic number is NOT valid");

					substituterequest.getReportWriter().reporterror_REQUEST_PLASTIC_NUMBER_DOES_NOT_MATCH_IIN( substituterequest );
					setProgressMessage( substituterequest.getResultMessage() );
					logger.error( getTraceHeader() + getProgressMessage() );
					return false;
				}
					
			}

			String account_number = (String)issuerRequestDetails.getField("CARDACCOUNTNUMBER");
			// The account is located by the card account number field, and the new card is linked
			// to it after creation.
			account = Account.locate( workflowContext, account_number );
			// When the request carries no old card, the card currently found for this account
			// number becomes the one being substituted and is passed to SoftCard.create.
			if (oldcard == null)
				oldcard = SoftCard.locateByAccountNumber( workflowContext, account_number );
			
			// Create the new softcard
			newcard = SoftCard.create(	workflowContext, 
										substituterequest, 
										null,									//No Token required
										(String)issuerRequestDetails.getField("PLASTICNUMBER"), 
										(String)issuerRequestDetails.getField("CARDHOLDERNAME"), 
										(String)issuerRequestDetails.getField("CARDHOLDEREMAIL"), 
										(Date)issuerRequestDetails.getField("CARDVALIDFROM"), 
										(Date)issuerRequestDetails.getField("CARDVALIDTO"), 
										componentspecification, 
										product, 
										issuerRequestDetails.getProductPartData(), 
										issuerRequestDetails.getCardDetails().getBusinessData(),
										false,									//not electronic
										false,									//no ef-related content given by client app
										oldcard);
			// Records this request in the new card's history, then links the card to the account
			// on behalf of this request.
			newcard.getCardHistory().addRequest( substituterequest );
			account.addSoftcard( newcard, substituterequest );
			
				// save the platform specific data to the softcard.
			newcard.savePlatformSpecificDataInCard( 
					workflowContext, 
					substituterequest.getPlatformSpecificDataInterpreter(),
					issuerRequestDetails.getFulfilmentData(), false );

			// A negative available memory is treated as an overflow. The reported requirement is
			// the processor EEPROM size minus that negative value; for example, an EEPROM of 72000
			// with available -500 reports 72500 required.
			long available_memory = newcard.getAvailableMemory();
			long platform_memory  = newcard.getPlatformType().getProcessor().getEEProm();
			if( available_memory < 0 )
			{
				long required_memory = platform_memory - available_memory;
				substituterequest.getReportWriter().reporterror_REQUEST_INSUFFICIENT_MEMORY_ON_CARD( substituterequest, platform_memory, required_memory);
				setProgressMessage( substituterequest.getResultMessage() );
				logger.error( getTraceHeader() + getProgressMessage() );
				return false;
			}

			// Only replacements change the old card's status: it becomes 3, the card is marked
			// reissued, and a ChipStatusUpdate dated now, carrying the previous status, is
			// registered in the unit of work. Renewals are only marked reissued, and any other
			// substitute type leaves the old card untouched.
			if ( ( substituterequest instanceof ReplaceCardRequest ) )
			{
				int prev_status = oldcard.getCardStatus();
				oldcard.setCardStatus( 3 );
				oldcard.setReIssued( true );
				workflowContext.getUnitOfWork().registerObject( new ChipStatusUpdate( 
						substituterequest.getTrackingId(), 
						oldcard.getInstalledPMAProduct().getName(), 
						oldcard.getCardId(), 
						3, 
						new Date( System.currentTimeMillis() ), 
						prev_status ));
			}
			else if ( substituterequest instanceof RenewCardRequest )
				oldcard.setReIssued( true );
		} 
		catch ( BadDateRangeException dateex ) 
		{
			// Reports the validity dates taken from the request fields; SoftCardExpiredException
			// below produces the same report.
			substituterequest.getReportWriter().reporterror_REQUEST_INVALID_VALIDITY_PERIOD( substituterequest, (Date)issuerRequestDetails.getField("CARDVALIDFROM"), (Date)issuerRequestDetails.getField("CARDVALIDTO") );
			setProgressMessage(substituterequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		} 
		catch (ProductNotFoundException pnfex) 
		{
			substituterequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST( substituterequest, issuerRequestDetails.getProductDetails().getProductId(),
					issuerRequestDetails.getProductDetails().getProductVersion() );
			setProgressMessage( substituterequest.getResultMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );
			return false;		
		} 
		catch (PartActionException paex) 
		{
			substituterequest.getReportWriter().reporterror_REQUEST_PRODUCT_PART_ERROR( substituterequest, paex.getMessage() );
			setProgressMessage( substituterequest.getResultMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );
			return false;		
		} 
		// supplied ComponentSpecification was unsuitable for this product type
		catch ( UnsuitableProductException upex ) {
			// Reports both the product and the card profile ids and versions, so the mismatching
			// pair is visible.
			substituterequest.getReportWriter().reporterror_REQUEST_PRODUCT_UNSUITABLE_FOR_CARDPROFILE( 
					substituterequest, product.getId(), product.getVersion(), componentspecification.getId(), componentspecification.getVersion() );
			setProgressMessage( substituterequest.getResultMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );
			return false;		
		} 
		catch (DuplicateCardException ex) 
		{
			logger.trace( "Inside DuplicateCardException" );
			ex.printStackTrace();
			// The new card id is only known if create returned before the exception was thrown;
			// otherwise the report says Id Unknown.
			String newCardId = (newcard != null ) ? newcard.getCardId() : "Id Unknown";
			substituterequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS( substituterequest, newCardId );
			setProgressMessage( substituterequest.getResultMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );
			return false;		
		} 
		catch (SoftCardExpiredException see) 
		{
			substituterequest.getReportWriter().reporterror_REQUEST_INVALID_VALIDITY_PERIOD( substituterequest, (Date)issuerRequestDetails.getField("CARDVALIDFROM"), (Date)issuerRequestDetails.getField("CARDVALIDTO") );
			setProgressMessage(substituterequest.getResultMessage());
			logger.error(getTraceHeader() + getProgressMessage());
			return false;
		}
		catch (DuplicateAccountException dae) 
		{
			substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS( substituterequest, account.getAccountNumber() );
			setProgressMessage( substituterequest.getResultMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );
			return false;
		}
		catch (ExtensionException ex) 
		{
			substituterequest.getReportWriter().reporterror_REQUEST_CARD_EXTENSIONS_ERROR( substituterequest, ex.toString() );
			setProgressMessage( substituterequest.getResultMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );
			return false;
		}
		catch (InvalidCardStatusException icse)
		{
			// The report always names the status as Cancelled, whatever status raised the
			// exception.
			substituterequest.getReportWriter().reporterror_REQUEST_CARD_STATUS_INVALID( substituterequest, "Cancelled" );
			setProgressMessage(substituterequest.getResultMessage());
			logger.error( getTraceHeader() + getProgressMessage() );		
			return false;		
		}
        catch (CardHolderExistsException cardex)
        {
            substituterequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_EXISTS( substituterequest, (String)issuerRequestDetails.getField("CARDHOLDERID") );
            setProgressMessage(substituterequest.getResultMessage());
            logger.error(getTraceHeader() + getProgressMessage());		
            return false;		
        } 
		//If the Account of the Soft Card is Already Locked
		catch (AccountLockException acclockex) 
		{
			// The report includes the lock currently held on the account.
			substituterequest.getReportWriter().reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST( substituterequest, account.getAccountLock() );
			setProgressMessage( substituterequest.getResultMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );
			return false;
		}
		// Throw error when email is invalid.
		catch (InvalidEmailException invEmailEx)
		{
			substituterequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_EMAIL_INVALID(substituterequest, "CardHolderEmail");
			// Appends the exception message to the result message, so the specific email problem
			// appears in the progress message.
			setProgressMessage( substituterequest.getResultMessage() + invEmailEx.getMessage() );
			logger.error( getTraceHeader() + getProgressMessage() );		
			return false;
		}

		// Reached only when no step returned false and no caught exception was raised.
		setProgressMessage( "Preparation Complete" );
		substituterequest.setResult( "SUCCESS", getProgressMessage() );
		logger.info( getTraceHeader() + getProgressMessage() );		
		return true;
	}

	/**
	 * processPostConditions method
	 * 
	 * What does it do?
	 * ----------------
	 * The action depends on whether we successfully processed
	 * the given {@link SubstituteCardRequest} object in the process(..) 
	 * method, which is indicated by the {@link boolean} parameter:
	 * successful  ==> run the {@link CardRequestValidationEvent} for further processing
	 * (via the listener)
	 * fail        ==> no event is sent
	 * 
	 * What sort of output do we expect?
	 * ---------------------------------
	 * An event that contains the {@link SubstituteCardRequest} object.
	 */
	public boolean processPostConditions( WorkflowContext workflowContext, boolean completionstatus ) throws WorkflowException
	{
		// A failed preparation sends no event, and the method returns true in both cases.
		if (completionstatus)
			sendRequestEvent( new CardRequestValidationEvent( substituterequest, completionstatus ), workflowContext );
		
		return true;
	}

	@Override
	public String[] getRequiredResources() {
		// This state requires no resources.
		String[] resources = new String[0];
		return resources;
	}

	@Override
	public String getStateName() {
		return STATENAME;
	}
}
