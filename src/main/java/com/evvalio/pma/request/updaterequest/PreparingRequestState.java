/*
 * Prepares a card update on the request's soft card. It applies an optional cardholder email and
 * asks the soft card for a product matching the request's PRODUCTID and PRODUCTVERSION fields. It
 * then transitions the card to that product and saves platform-specific data. Finally it checks
 * that available memory has not gone negative. Each failure, whether a null product, negative
 * memory or a caught exception, goes through the same steps: report on the request's report
 * writer, copy the result message into the progress message, log an error and return false.
 * Success sets the request result to "SUCCESS". processPostConditions sends a validation event
 * only for a true completion status.
 */
package com.evvalio.pma.request.updaterequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.card.exceptions.PartActionException;
import com.evvalio.pma.card.exceptions.ProductNotFoundException;
import com.evvalio.pma.card.exceptions.SoftCardExpiredException;
import com.evvalio.pma.card.exceptions.UnsuitableProductException;
import com.evvalio.pma.cardholder.InvalidEmailException;
import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class PreparingRequestState extends CardRequestState
{
	public static final String STATENAME = "PREPARING";

	/**
	 * Set only by the three-argument constructor; with the no-argument constructor it stays null
	 * and process would throw a NullPointerException.
	 */
	private UpdateCardRequest updaterequest;

	private static Logger logger = Logger.getLogger(PreparingRequestState.class);

	public PreparingRequestState()
	{
	}

	public PreparingRequestState(String tracemessage, DataStore results, UpdateCardRequest request)
	{
		super(tracemessage, results, request.getUpdateRequestListener());
		updaterequest = request;
	}

	@Override
	public boolean process(WorkflowContext workflowContext)
	{
		logger.trace("Enter process()");

		// Declared outside the try block so the UnsuitableProductException handler can refer to
		// the chosen product.
		PMAProduct product = null;

		SoftCard softcard = updaterequest.getSoftCard();

		try
		{
			String email = (String) updaterequest.getField("CARDHOLDEREMAIL");

			// A null or empty CARDHOLDEREMAIL field leaves the card's email untouched; a rejected
			// email surfaces as InvalidEmailException below.
			if (email != null && email.length() != 0)
			{
				softcard.setEmail(email);
			}

			// Determine the product to be used for the update.
			logger.trace("Get the pmaproduct used for the update");
			product = softcard.getSuitableProduct(workflowContext, (String) updaterequest.getField("PRODUCTID"),
					(String) updaterequest.getField("PRODUCTVERSION"));

			if (product == null)
			{
				// The report names the id of the product currently installed on the card, not the
				// requested PRODUCTID, together with the requested version.
				updaterequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(
						updaterequest,
						softcard.getCardManifest().getInstalledManifestProduct().getProduct().getId(),
						(String) updaterequest.getField("PRODUCTVERSION"));
				setProgressMessage(updaterequest.getResultMessage());
				logger.error(getProgressMessage());
				return false;
			}

			// Flag taken from the PreInstalledApplet system property
			boolean preinstallflag = false;
			// The flag is true only when the property equals "true" ignoring case; an absent
			// property defaults to "false". For example, "TRUE" gives true and "yes" gives false.
			if ((java.lang.System.getProperty("PreInstalledApplet", "false")).equalsIgnoreCase("true"))
			{
				preinstallflag = true;
			}

			// Memory is sampled before both the transition and the platform data save, so the
			// later difference covers both.
			long available_memory_before_update = softcard.getAvailableMemory();

			softcard.transitionTo(workflowContext, product, updaterequest, updaterequest.getProductPartDetails(), preinstallflag,
					true, softcard);

			softcard.savePlatformSpecificDataInCard(workflowContext, updaterequest.getPlatformSpecificDataInterpreter(),
					updaterequest.getDetails().getPlatformSpecificData(), false);

			long available_memory_after_update = softcard.getAvailableMemory();
			// A negative figure means the update overcommits the card. For example, 1000 before
			// and -200 after give a required memory of 1000 - (-200) = 1200, reported along with
			// the 1000 that was available.
			if (available_memory_after_update < 0)
			{
				long required_memory = available_memory_before_update - available_memory_after_update;
				updaterequest.getReportWriter().reporterror_REQUEST_INSUFFICIENT_MEMORY_ON_CARD(updaterequest,
						available_memory_before_update, required_memory);
				setProgressMessage(updaterequest.getResultMessage());
				logger.error(getProgressMessage());
				return false;
			}

			setProgressMessage("Preparation Complete");
			// Reached only after the product, transition, data save and memory checks have all
			// passed.
			updaterequest.setResult("SUCCESS", getProgressMessage());
			logger.info(getTraceHeader() + getProgressMessage());

			return true;

		}
		catch (ProductNotFoundException pnfex)
		{
			// Reported the same way as the null-product case above, using the installed product's
			// id.
			updaterequest.getReportWriter().reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(updaterequest,
					softcard.getCardManifest().getInstalledManifestProduct().getProduct().getId(),
					(String) updaterequest.getField("PRODUCTVERSION"));
			setProgressMessage(updaterequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		catch (PartActionException paex)
		{
			updaterequest.getReportWriter().reporterror_REQUEST_PRODUCT_PART_ERROR(updaterequest, paex.getMessage());
			setProgressMessage(updaterequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		catch (UnsuitableProductException upex)
		{
			// Reports the selected product's id and version against the id and version of the
			// card's component specification.
			updaterequest.getReportWriter().reporterror_REQUEST_PRODUCT_UNSUITABLE_FOR_CARDPROFILE(updaterequest, product.getId(),
					product.getVersion(), softcard.getComponentSpecification().getId(), softcard.getComponentSpecification()
							.getVersion());
			setProgressMessage(updaterequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		catch (InvalidEmailException invEmailEx)
		{
			// The field is named by the literal "CardHolderEmail" rather than by the request field
			// key used above.
			updaterequest.getReportWriter().reporterror_REQUEST_CARDHOLDER_EMAIL_INVALID(updaterequest,
					"CardHolderEmail");
			setProgressMessage(updaterequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		catch (SoftCardExpiredException see)
		{
			// The report carries the soft card's own validity dates.
			updaterequest.getReportWriter().reporterror_REQUEST_INVALID_VALIDITY_PERIOD(updaterequest, softcard.getValidFrom(),
					softcard.getValidTo());
			setProgressMessage(updaterequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		catch (DuplicateCardException ex)
		{
			updaterequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(updaterequest, ex.getMessage());
			setProgressMessage(updaterequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
		catch (ExtensionException ex)
		{
			updaterequest.getReportWriter().reporterror_REQUEST_CARD_EXTENSIONS_ERROR(updaterequest, ex.toString());
			setProgressMessage(updaterequest.getResultMessage());
			logger.error(getProgressMessage());
			return false;
		}
	}

	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException
	{
		// A false status sends nothing; the method returns true either way.
		if (completionstatus)
		{
			sendRequestEvent(new CardRequestValidationEvent(updaterequest, completionstatus), workflowContext);
		}
		return true;
	}

	@Override
	public String[] getRequiredResources()
	{
		return new String[] {};
	}

	@Override
	public String getStateName()
	{
		return STATENAME;
	}
}
