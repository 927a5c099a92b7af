/*
 * Interprets the result that a delivery service returned for a staged delivery package and records
 * it on the soft card. process needs a soft card; without one it fails, and reports an operator
 * rejection when the result code is -300. Otherwise it passes the delivery status to the soft
 * card, saves the platform-specific result data for a successful return, and sets a progress
 * message for each known failure type. A cancelled delivery still updates the soft card and counts
 * as success. processPostConditions sends a card delivery event and decides the final outcome,
 * which is judged differently for update requests and other card requests.
 */
package com.evvalio.pma.request.statemachine;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.card.exceptions.MakingException;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.event.SoftCardEventInterpreter;
import com.evvalio.pma.request.listener.CardRequestCardDeliveryEvent;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.pma.request.utils.DeleteDPNotifier;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class InterpretDeliveryPackageReturnState extends CardRequestState
{
	public static final String STATENAME = "INTERPRETING_DELIVERY_PACKAGE_RETURN";	
	private static Logger logger = Logger.getLogger(InterpretDeliveryPackageReturnState.class);	
	
	private CardRequest cardrequest = null;
	private SoftCard softcard = null;
	private String trackingid = null;
	private ResultOfStagedDelivery deliveryresult = null;
	  	
	public InterpretDeliveryPackageReturnState(){}
	
	public InterpretDeliveryPackageReturnState(	String tracemessage,
												DataStore results,
												CardRequestListener listener,
												CardRequest request,
                                                SoftCard sc,
												String trid,
                                                ResultOfStagedDelivery dr)
	{
		super(tracemessage,results,listener);
		softcard = sc;
		trackingid = trid;
		deliveryresult = dr;
		cardrequest = request;
	}
	
	/**
	 * Returns false rather than throwing for the three caught card exceptions, each of which is
	 * reported through the request's report writer.
	 */
	public boolean process(WorkflowContext workflowContext)
	{	
		logger.trace("Enter process(..)");		
		boolean result = false;
		
		//handle the case where there is no softcard and the operator rejected the card.
		if ((softcard == null) && (deliveryresult.getResultCode() == -300))
		{
			cardrequest.getReportWriter().reporterror_REQUEST_CARD_FAILED_BY_AFFINA_OPERATOR(cardrequest, deliveryresult.getResultMessage());
			setProgressMessage(deliveryresult.getResultMessage());
			logger.error( getTraceHeader()+getProgressMessage() );
			return false;
		}
		
		//handle the case where there is no softcard for any other result.
		if (softcard == null)
		{
			setProgressMessage("Delivery to Card Failed : no soft card available. "+deliveryresult.getResultMessage());
			logger.error( getTraceHeader()+getProgressMessage() );
			return false;
		}
		
		//Make this Requests Event Listener
	    softcard.setListener(new SoftCardEventInterpreter((BaseRequestWorkflow)cardrequest));
	        
	    try 
	    {
             if (!deliveryresult.isDeliveryCancelled())
             {
		    	// The status is interpreted before the success branches, so the soft card is
		    	// updated whether the delivery succeeded or failed.
		    	softcard.interpretSDSDeliveryStatus(workflowContext,cardrequest.getBOMDataInterpreter(),trackingid,deliveryresult);
		    	
		        if (deliveryresult.isSuccessful())
		        {
		        	if (deliveryresult.isBureauReturn())
		        	{		            	
		            	// Bureau and NKAM returns pass true as the last argument; online, mobile
		            	// and any other successful return pass false.
		            	softcard.savePlatformSpecificDataInCard(workflowContext,cardrequest.getPlatformSpecificDataInterpreter(),deliveryresult.getResultdata(),true);
		        		setProgressMessage("Delivery to Card Successful");
		              	result = true;        		       
		        	}	
                    else if (deliveryresult.isOnlineReturn())
			{
				logger.trace("Delivery to Online Card Successful.");

				softcard.savePlatformSpecificDataInCard(workflowContext,cardrequest.getPlatformSpecificDataInterpreter(),deliveryresult.getResultdata(),false);
                                setProgressMessage("Delivery to Card via Online Successful");
                                result = true;
                        }
					else if (deliveryresult.isMobileReturn())
			{
				logger.trace("Delivery to Online Card Successful.");

				softcard.savePlatformSpecificDataInCard(workflowContext,cardrequest.getPlatformSpecificDataInterpreter(),deliveryresult.getResultdata(),false);
                                setProgressMessage("Delivery to Card via APMOnline Successful");
                                result = true;
                        }
			else if (deliveryresult.isNKAMReturn())
                        {
                                logger.trace("Delivery to NKAM Card Successful.");

                                softcard.savePlatformSpecificDataInCard(workflowContext,cardrequest.getPlatformSpecificDataInterpreter(),deliveryresult.getResultdata(),true);
                                setProgressMessage("Delivery to Card via NKAM Successful");
                                result = true;
                        }
		        	else
		        	{
		            	logger.trace("Delivery to Card Successful - Not to Bureau");
		           		// Any other successful return type still saves the result data and counts
		           		// as success, reusing the APMOnline message.
		           		softcard.savePlatformSpecificDataInCard(workflowContext,cardrequest.getPlatformSpecificDataInterpreter(),deliveryresult.getResultdata(),false);
                                    	setProgressMessage("Delivery to Card via APMOnline Successful");
	                        result = true;		        		
		        	}
		        }
		        else
		        {
		        	// Failure types are checked in this order; a failure matching none of them
		        	// sets no new progress message, and result stays false.
		        	if (deliveryresult.isBureauReturn()) 
		        	{		        		
		        		setProgressMessage("Delivery to Card Failed "+cardrequest.getResultMessage());
		        		logger.info(getProgressMessage());		        		
		        		result = false;		        		
		        	}
		        	else if (deliveryresult.isDeliveryServiceReturn())
		        	{
		        		setProgressMessage("Failure in Delivery Service : "+cardrequest.getResultMessage());
		        		logger.error(getProgressMessage());
		        		result = false;		        		
		        	}
		        	else if (deliveryresult.isBureauDeliveryServiceReturn())
		        	{ 
		        		setProgressMessage("Failure in Bureau Delivery Service : "+cardrequest.getResultMessage());
		        		logger.error(getProgressMessage());
		        		result = false;		        		
		        	}
                    else if ( deliveryresult.isOnlineReturn() )
                    {
                        logger.trace("Delivery to card failed via online delivery.");
                        setProgressMessage("Delivery to card failed via online delivery.");
                        result = false;
                    }
		        }
                logger.trace("DeliveryResult resultMessage is " +  deliveryresult.getResultMessage());
		    	// The delete notification is queued only when the result message holds a tracking
		    	// reference; cancelled deliveries never reach this check.
		    	if( DeleteDPNotifier.isTRFPresent ( deliveryresult.getResultMessage() ) )
		        {			
		    		DeleteDPNotifier.notifyQ(cardrequest, softcard, trackingid, deliveryresult);
		    	}
		    	else
		    	{
		    		logger.trace("The DeleteDeliveryPackage Request does not have a Tracking Reference Number");
		    	}
             }
             else
             {
             	logger.trace("Update Softcard");
             	// A cancelled delivery still has its status interpreted and process returns true,
             	// although the event sent afterwards reports the delivery as not successful.
             	softcard.interpretSDSDeliveryStatus(workflowContext,cardrequest.getBOMDataInterpreter(),trackingid,deliveryresult);
         		setProgressMessage("Delivery to Card Cancelled : "+cardrequest.getResultMessage());
         		result = true;		        		
             }                    
             if( result )
             {	
               logger.info( getProgressMessage() );
             }
             else
             {
               logger.error( getProgressMessage() );
             }
             logger.trace("Exit process(..)");
             return result;
	    } 
	    catch( MakingException ex ) 
	    {
	    	// Making and extension failures are both reported as a bureau data error, and the
	    	// progress message is then taken from the request's result message.
	    	cardrequest.getReportWriter().reporterror_REQUEST_PRODUCT_BUREAU_DATA_ERROR( cardrequest, ex.getMessage() );
	    	setProgressMessage( cardrequest.getResultMessage() );
	      	logger.error( getTraceHeader()+getProgressMessage() );
	      	return false;
	    } 
	    catch( ExtensionException ex ) 
	    {
	    	cardrequest.getReportWriter().reporterror_REQUEST_PRODUCT_BUREAU_DATA_ERROR( cardrequest, ex.getMessage() );
	    	setProgressMessage( cardrequest.getResultMessage() );
	      	logger.error( getProgressMessage() );
	      	return false;
	    }  
	    catch (DuplicateCardException ex)
	    {
	    	// A duplicate card id gets its own error report, separate from bureau data errors.
	    	cardrequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(cardrequest, ex.getMessage());
	    	setProgressMessage( cardrequest.getResultMessage() );
	      	logger.error( getProgressMessage() );
	      	return false;
	    } 
	}
	
	public boolean processPostConditions(	WorkflowContext workflowContext,boolean completionstatus) throws WorkflowException
	{	
		logger.trace("Enter processPostConditions()");
		// Cancellation forces a failed delivery event, whatever result is stored.
		boolean deliverysuccess = !deliveryresult.isDeliveryCancelled() && BaseRequestWorkflow.isSuccessful(getResult());
		sendRequestEvent( new CardRequestCardDeliveryEvent( cardrequest, deliverysuccess), workflowContext);		

	   	//if delivery service indicate that we are successful, then we are successful. (anypart or update)
	   	if(cardrequest instanceof UpdateCardRequest)
	   	{
	   		// Update requests take the delivery service's success flag as it is.
	   		return deliveryresult.isSuccessful();
	   	}
	   	//any part request will only interpret anything other than bureau return as failure.	   
	   	return (deliveryresult.isBureauReturn() && deliveryresult.isSuccessful());
	}
	
	public String[] getRequiredResources()
	{	
		return new String[0];
	}
	
	public String getStateName(){return STATENAME;}
	
}
