package com.evvalio.pma.request.updaterequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

/**
 * The validating state of an update card request.
 * 
 */
public class ValidatingRequestState extends CardRequestState
{
	private static final Logger logger = Logger.getLogger(ValidatingRequestState.class);

	/**
	 * The state of this object
	 */
	 public static final String STATENAME = "VALIDATING";
	
	/**
	 * The request that this class is the state of.
	 */
	private UpdateCardRequest updaterequest;

	public ValidatingRequestState()
	{
		//Does nothing, should not be called.
	}
	
	/**
	 * Constructor
	 * @param tracemessage
	 * @param results
	 * @param request
	 */
	public ValidatingRequestState(String tracemessage, DataStore results, UpdateCardRequest request)
	{
		super(tracemessage,results,request.getUpdateRequestListener());
		this.updaterequest = request;
	}

	/**
	 * Validate the details of the request to make sure it is OK
	 * to proceed with it.
     *
     * @return true if the request state is validated
     *
     * @see CardRequestState.process
	 */
	public boolean process(WorkflowContext workflowContext)
	{
		logger.trace("Enter process(..)"); 
		SoftCard softcard = null;
        
		//Pull out the card id we have been passed
        String cardId = (String)updaterequest.getField("CARDID");
        
		try
		{
			//Try to locate the card based on that card id
			softcard = SoftCard.locateByCardId(workflowContext, cardId);
        
			if ( softcard == null )
			{
				//Add a report if the card didn't exist
				updaterequest.getReportWriter().reporterror_REQUEST_CARD_ID_DOES_NOT_EXIST(updaterequest, cardId);
						
				setProgressMessage(updaterequest.getResultMessage());
				logger.error(getTraceHeader()
						+ getProgressMessage());
				return false;
			}
			else
			{
				
				//Found the card based on its card id - store it in the request
				updaterequest.setSoftCard(softcard);
				
				// Add this request to the card history
				softcard.getCardHistory().addRequest( updaterequest );
				
				//If the softcard has expired then fail the request
				if ( softcard.isExpired() )
				{
					updaterequest.getReportWriter().reporterror_REQUEST_CARD_VALIDITY_EXPIRED(updaterequest,softcard.getValidTo());
							
					setProgressMessage(updaterequest.getResultMessage());
					logger.error(getTraceHeader()
							+ getProgressMessage());
					return false;
				}

				//If the soft card is cancelled then fail the request
				if ( softcard.getCardStatus() == 3)
				{				
					updaterequest.getReportWriter().reporterror_REQUEST_CARD_STATUS_INVALID(updaterequest,"Cancelled");
							
					setProgressMessage(updaterequest.getResultMessage());
					logger.error(getTraceHeader()
							+ getProgressMessage());
						
					return false;
				}
				
				//If the soft card is suspended then fail the request
				if ( softcard.getCardStatus() == 2 )
				{
					updaterequest.getReportWriter().reporterror_REQUEST_CARD_STATUS_INVALID(updaterequest,"Suspended");
							
					setProgressMessage(updaterequest.getResultMessage());
					logger.error(getTraceHeader()
							+ getProgressMessage());
								
					return false;
				}
		
				
				setProgressMessage("Validation Complete");
				
				// Only a full pass sets the result to SUCCESS.
				updaterequest.setResult("SUCCESS",getProgressMessage());
				
				logger.info(getTraceHeader()
						+ getProgressMessage());
				
				return true;
			}
		}
		catch (DuplicateCardException dce)
		{
			//Report an error if we catch the duplicate card exception
			updaterequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(updaterequest, cardId);
			
			setProgressMessage(updaterequest.getResultMessage());
			logger.error(getTraceHeader()
					+ getProgressMessage());
			return false;
		}
	}

	
	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException
	{
		// Listeners are notified only on failure, first with a validation event and then with a
		// completion event; success sends nothing from this state.
		if (!completionstatus)
		{
			//Notify listeners that this state has failed
			sendRequestEvent(new CardRequestValidationEvent(updaterequest,completionstatus),workflowContext);	
			sendRequestEvent(new CardRequestCompletionEvent(updaterequest,completionstatus),workflowContext);	
		}
		
		// Always returns true, whatever the completion status was.
		return true;
	}

	/** This method returns an array of the resources that this request state
	 * must acquire in order to proceed.
	 * @return String[] - the list of resources to be acquired
	 */
	public String[] getRequiredResources()
	{
		//No resources are required to proceed with this state
		return new String[0];
	}

	
	/**
	 * Return the state name of this state object.  This will allow the
	 * state-subclasses to be differentiated by name.
	 * @return String
	 */
	public String getStateName()
	{
		return STATENAME;
	}
}
