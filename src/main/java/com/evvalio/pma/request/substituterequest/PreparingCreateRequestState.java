/*
 * Prepares the creation of a substitute card for a SubstituteCardRequest as one state of the
 * card-request workflow. process checks the request step by step: it locates the product (a
 * specific version only for test-batch requests), confirms the product allows creation from a
 * renewed or replaced card, and resolves the component specification from the stock reference.
 * When the product demands it, it checks the plastic number against the GP IIN, then sets up the
 * account and card holders, locks the account, creates and attaches the SoftCard, and checks card
 * memory. Every failure writes an error through the request's report writer, copies the request's
 * result message into the progress message and returns false. processPostConditions raises a
 * validation event only after a successful run.
 */
package com.evvalio.pma.request.substituterequest;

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

/**
 * Holds the request given at construction and reports all outcomes through that request, so
 * process and processPostConditions both rely on that field being set.
 */
public class PreparingCreateRequestState extends CardRequestState
{

    private static Logger     logger           = Logger.getLogger
                                                   (PreparingCreateRequestState.class.getName());

    /**
     * Name returned by getStateName to identify this state.
     */
    public static final String STATENAME       = "PREPARING_SUBSTITUTE_CREATE";

    /**
     * Request being prepared: it supplies the issuer details and report writer, and receives the
     * created SoftCard and the final result.
     */
    private SubstituteCardRequest substituterequest = null;

    public String getStateName()
    {
        return STATENAME;
    }

    /**
     * Leaves the request unset; the work done in process relies on the three-argument constructor.
     */
    public PreparingCreateRequestState()
    {
    }

    public PreparingCreateRequestState
        (String tracemessage, DataStore results, SubstituteCardRequest request)
    {
        // The listener comes from the request, so events sent by this state go to the request's
        // own listener.
        super(tracemessage, results, request.getRequestListener());
        substituterequest = request;
    }

    /**
     * Returns true only after every step below succeeds. Each early exit first records an error on
     * the request, so the progress message always mirrors the request's result message.
     */
    public boolean process(WorkflowContext workflowContext)
    {

        logger.trace("Enter process(..)");

        // Declared outside the try so the catch blocks can read them, for example the
        // UnsuitableProductException handler uses product and componentspecification.
        PMAProduct product = null;
        Account account = null;
        FullComponentSpecification componentspecification = null;
        SoftCard softcard = null;

        IssuerRequestDetails issuerRequestDetails = substituterequest.getDetails();

        try
        {
            // ----( Locate And Check IIN )----
            // Locate product and component
            // specification to check constraints

            ProductDetails productDetails = issuerRequestDetails.getProductDetails();

            // A version-specific lookup happens only when a version is given, card request details
            // exist and the test-batch flag equals 1. Any exception from that lookup becomes a
            // ProductNotFoundException, which the outer handler reports as a missing product.
            if (productDetails.getProductVersion() != null && substituterequest.getCardRequestDetails() != null)
            {
                if (substituterequest.getCardRequestDetails().getTestBatchRequest() == 1)
                {
                    logger.error("IsTestBatch request: " + substituterequest.getCardRequestDetails().getTestBatchRequest());
                    try
                    {
                        product =
                            PMAProduct.locate(workflowContext,
                                productDetails.getProductId(), productDetails.getProductVersion());

                    }
                    catch (Exception e)
                    {
                        throw new ProductNotFoundException("Product version not available for test batch request. ");
                    }
                }
            }

            // Covers every non-test-batch request, and also a test-batch lookup that returned null
            // without throwing, by locating the product by id alone.
            if (product == null)
            {
                product =
                    PMAProduct.locate(workflowContext,
                        productDetails.getProductId());
            }

            // Neither lookup found a product, so the request fails before any account or card work
            // starts.
            if (product == null)
            {
                substituterequest.getReportWriter().
                    reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST
                        (substituterequest, productDetails.getProductId(), productDetails.getProductVersion());
                setProgressMessage(substituterequest.getResultMessage());
                logger.error(getTraceHeader() + getProgressMessage());
                return false;
            }

            // Check that product allows creation from a renew or replaced card
            if (!product.getAllowCreateFromRenewReplace())
            {
                substituterequest.getReportWriter().
                    reporterror_REQUEST_PRODUCT_DOES_NOT_SUPPORT_CREATE_FROM_RENEW_OR_REPLACE
                        (substituterequest, productDetails.getProductId(), productDetails.getProductVersion());
                setProgressMessage(substituterequest.getResultMessage());
                logger.error(getTraceHeader() + getProgressMessage());
                return false;
            }



            String reference = issuerRequestDetails.getCardDetails().getStockReference();
            // The stock reference is wrapped in a ScopeIDContext, which yields the ID and scope
            // that the component specification lookup needs.
            ScopeIDContext scopeContext = new ScopeIDContext(workflowContext.getUnitOfWork(), reference);

            try
            {
                componentspecification =
                    FullComponentSpecification.locateByStockReference(workflowContext.getUnitOfWork(), scopeContext.getID(), scopeContext.getScope(workflowContext.getUnitOfWork()));
            }
            catch (ScopeNotFoundException snfe)
            {
                // A missing scope is only logged; componentspecification stays null, so the check
                // below reports that no card profile exists for the stock reference.
                logger.error(snfe.getMessage());
            }

            if (componentspecification == null)
            {
                substituterequest.getReportWriter().
                    reporterror_REQUEST_CARDPROFILE_NOT_FOUND_FOR_STOCK_REFERENCE
                        (substituterequest,issuerRequestDetails.getCardDetails().getStockReference());
                setProgressMessage(substituterequest.getResultMessage());
                logger.error(getTraceHeader() + getProgressMessage());
                return false;
            }

            // ----( Card GP Spec for CPG204 )----
            String gpVersion = componentspecification.getGPVersion();
            // The IIN check runs only when the product requires it and the GP version is exactly
            // "CPG2.04"; a null or any other version skips it.
            boolean iinCheckRequired = product.getIINCheckingRequired();

            // ----( Card IIN Specifics )----
            if (gpVersion != null)
			{

				if (iinCheckRequired && gpVersion.equals("CPG2.04"))
				{
					logger.trace("Into the IF Loop - Renew");
					String gpIIN = componentspecification.getGPIIN();
					// The plastic number must begin with the IIN: with an IIN of "4000" a plastic
					// number "4000123412341234" passes, while "5000123412341234" fails.
					String plasticNumber = (String) issuerRequestDetails.getField("PLASTICNUMBER");

					// ========( Assert that IIN exists )========
					if (gpIIN == null)
					{
						substituterequest.getReportWriter().reporterror_REQUEST_INVALID_IIN(substituterequest);
						setProgressMessage(substituterequest.getResultMessage());
						logger.error(getTraceHeader() + getProgressMessage());
						return false;
					}

					// ========( Check IIN Matches with Plastic number )========
					if (!plasticNumber.startsWith(gpIIN))
					{
						logger.trace("The Plastic number is NOT valid");

						substituterequest.getReportWriter().reporterror_REQUEST_PLASTIC_NUMBER_DOES_NOT_MATCH_IIN(substituterequest);
						setProgressMessage(substituterequest.getResultMessage());
						logger.error(getTraceHeader() + getProgressMessage());
						return false;
					}
				}
			}
			// ----( Create Cards Accounts and Cardholders )----
            account = CardHolderAccountManager.getInstance().
                setupAccountsAndCardHolders
                    (workflowContext,
                     (String)issuerRequestDetails.getField("CARDACCOUNTCARDHOLDERID"),
                     (String)issuerRequestDetails.getField("CARDACCOUNTNUMBER"),
                     (String)issuerRequestDetails.getField("PRIMARYACCOUNTNUMBER"),
                     (String)issuerRequestDetails.getField("PRIMARYACCOUNTCARDHOLDERID"));

            // ----( Lock Account )----
            account.lockAccount(workflowContext, substituterequest);

            // ----( Create card )----
            softcard = SoftCard.create
                (workflowContext,
                 substituterequest,
                 null,
                 (String)issuerRequestDetails.getField("PLASTICNUMBER"),
                 (String)issuerRequestDetails.getField("CARDHOLDERNAME"),
                 (String)issuerRequestDetails.getField("CARDHOLDEREMAIL"),
                 (java.sql.Date)issuerRequestDetails.getField("CARDVALIDFROM"),
                 (java.sql.Date)issuerRequestDetails.getField("CARDVALIDTO"),
                 componentspecification,
                 product,
                 issuerRequestDetails.getProductPartData(),
                 issuerRequestDetails.getCardDetails().getBusinessData(),
                 false,
                 false, null);
            // Stored on the request right away so the request refers to the new card in the steps
            // that follow.
            substituterequest.setSoftCard(softcard);

            // ----( Add Card To Account )----
            account.addSoftcard(softcard, substituterequest);

            // ----( Save Platform Specific Data In Card )----
            softcard.savePlatformSpecificDataInCard
                (workflowContext,
                 substituterequest.getPlatformSpecificDataInterpreter(),
                 issuerRequestDetails.getFulfilmentData(), false);

            // Records this request in the card's history.
            softcard.getCardHistory().addRequest(substituterequest);


            // ----( Check Available Memory )----
            long available_memory = softcard.getAvailableMemory();
            long platform_memory = softcard.getPlatformType().getProcessor().getEEProm();

            // A negative available memory is a shortfall. The required amount is the platform
            // EEPROM size plus the shortfall: EEPROM 65536 and available -1024 give 65536 -
            // (-1024) = 66560.
            if(available_memory < 0)
            {
                long required_memory = platform_memory - available_memory;

                substituterequest.getReportWriter().
                    reporterror_REQUEST_INSUFFICIENT_MEMORY_ON_CARD(substituterequest, platform_memory, required_memory);
                setProgressMessage(substituterequest.getResultMessage());
                logger.error(getTraceHeader() + getProgressMessage());
                return false;
            }

          }
        catch (ProductNotFoundException prodex)
        {
            // Reports using the request's product id and version, since product may be null when
            // the test-batch lookup failed.
            substituterequest.getReportWriter().
                reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST
                    (substituterequest, issuerRequestDetails.getProductDetails().getProductId(),
                     issuerRequestDetails.getProductDetails().getProductVersion());
            setProgressMessage(substituterequest.getResultMessage());
            logger.error(getTraceHeader() + getProgressMessage());
            return false;
        }
        catch (CardHolderExistsException e)
        {
            // Reports the CARDHOLDERID field, not the account or card holder ids passed to the
            // account setup.
            substituterequest.getReportWriter().
                reporterror_REQUEST_CARDHOLDER_EXISTS
                    (substituterequest,
                     (String)issuerRequestDetails.getField("CARDHOLDERID"));
            setProgressMessage(substituterequest.getResultMessage());
            logger.error(getTraceHeader() + getProgressMessage());
            return false;

        }
        catch (CardHolderBindException cardex)
        {
      		substituterequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_BIND(substituterequest, (String)issuerRequestDetails.getField("CARDHOLDERID"));
      		setProgressMessage(substituterequest.getResultMessage());
        	logger.error(getTraceHeader() + getProgressMessage());
			return false;
        }
        catch (AccountLockException acclockex)
        {
            // Reports the lock currently held on the account by a pending request; it is logged at
            // trace level rather than error level.
            substituterequest.getReportWriter().
                reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST
                    (substituterequest, account.getAccountLock());
            setProgressMessage(substituterequest.getResultMessage());
            logger.trace(getTraceHeader() + getProgressMessage());
            return false;
        }
        catch (InvalidEmailException invEmailEx)
        {
            substituterequest.getReportWriter().
                reporterror_REQUEST_CARDHOLDER_EMAIL_INVALID(substituterequest, "CardHolderEmail");
            setProgressMessage(substituterequest.getResultMessage());
            logger.error(getTraceHeader() + getProgressMessage());
            return false;
        }
        catch (BadDateRangeException dateex)
        {
            // A bad date range is reported as an invalid validity period using the request's from
            // and to dates.
            substituterequest.getReportWriter().
                reporterror_REQUEST_INVALID_VALIDITY_PERIOD
                    (substituterequest,
                     (java.sql.Date)issuerRequestDetails.getField("CARDVALIDFROM"),
                     (java.sql.Date)issuerRequestDetails.getField("CARDVALIDTO"));
            setProgressMessage(substituterequest.getResultMessage());
            logger.error(getTraceHeader() + getProgressMessage());
            return false;
        }
        catch (PartActionException paex)
        {
            // Passes the part action's message through as the error detail.
            substituterequest.getReportWriter().
                reporterror_REQUEST_PRODUCT_PART_ERROR(substituterequest, paex.getMessage());
            setProgressMessage(substituterequest.getResultMessage());
            logger.error(getTraceHeader() + getProgressMessage());
            return false;
        }
        catch (UnsuitableProductException upex)
        {
            // Reports the product and component specification ids and versions; both are assigned
            // before any step that reaches this handler.
            substituterequest.getReportWriter().
                reporterror_REQUEST_PRODUCT_UNSUITABLE_FOR_CARDPROFILE
                (substituterequest, product.getId(),product.getVersion(), componentspecification.getId(),
                 componentspecification.getVersion());
            setProgressMessage(substituterequest.getResultMessage());
            logger.error(getTraceHeader() + getProgressMessage());
            return false;
        }
        catch (SoftCardExpiredException see)
        {
            // An expired card is reported the same way as a bad date range, as an invalid validity
            // period.
            substituterequest.getReportWriter().
                reporterror_REQUEST_INVALID_VALIDITY_PERIOD
                    (substituterequest,
                     (java.sql.Date)issuerRequestDetails.getField("CARDVALIDFROM"),
                     (java.sql.Date)issuerRequestDetails.getField("CARDVALIDTO"));
            setProgressMessage(substituterequest.getResultMessage());
            logger.error(getTraceHeader() + getProgressMessage());
            return false;
        }
        catch (DuplicateCardException ex)
        {
           //The request Card Id already exists in this card Profile
           substituterequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(substituterequest, ex.getMessage());
           setProgressMessage(substituterequest.getResultMessage());
           logger.error(getTraceHeader() + getProgressMessage());
           return false;
        }

        catch(ExtensionException ex)
        {
            // Reports the extension failure using the exception's toString text.
            substituterequest.getReportWriter().
                reporterror_REQUEST_CARD_EXTENSIONS_ERROR(substituterequest, ex.toString());
            setProgressMessage(substituterequest.getResultMessage());
            logger.error(getTraceHeader() + getProgressMessage());
            return false;
        }

        // Reached only when no check returned early, and the request is marked SUCCESS with the
        // same message.
        setProgressMessage("Preparation Complete");
        substituterequest.setResult("SUCCESS", getProgressMessage());
        logger.info(getTraceHeader() + getProgressMessage());
        return true;
    }

    public boolean processPostConditions(
            WorkflowContext workflowContext,
            boolean completionstatus)
            throws WorkflowException
    {
         // The validation event is sent only when preparation completed; the method returns true
         // either way.
         if (completionstatus == true)
         {
            sendRequestEvent
                (new CardRequestValidationEvent(substituterequest, completionstatus),
                 workflowContext);
         }
         return true;
    }

    public String[] getRequiredResources()
    {
        // This state claims no named resources, so it returns an empty array.
        return new String[] {};
    }

}
