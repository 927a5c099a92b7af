/*
 * Runs the build step for a card request. It passes the request and the optional fulfilment data
 * to the soft card's own builder, lets the request's customer-specific interpreter adjust the
 * resulting delivery package, and records SUCCESS or FAIL in the shared result store.
 * Expired-card, builder and making failures are reported through the request's report writer
 * instead of being thrown. When process fails, the card's scratch pad is dropped at once;
 * otherwise it is kept until processPostConditions sends the package-ready event and then drops
 * it.
 */
package com.evvalio.pma.request.statemachine;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.BuildAndDeliveryException;
import com.evvalio.pma.card.exceptions.MakingException;
import com.evvalio.pma.card.exceptions.SoftCardExpiredException;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.datastorage.FulfilmentDataStore;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.data.CustomerSpecificDataFactory;
import com.evvalio.pma.request.data.CustomerSpecificDataInterpreter;
import com.evvalio.pma.request.event.SoftCardEventInterpreter;
import com.evvalio.pma.request.listener.CardRequestDeliveryPackageReadyEvent;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public class BuildingDeliveryPackageState extends CardRequestState
{
	private static Logger logger = Logger.getLogger(BuildingDeliveryPackageState.class.getName());
	public static final String STATENAME="BUILDING_DELIVERY_PACKAGE";
	private SoftCard softcard;
	private CardRequest cardrequest;
	private Request request;
	private FulfilmentDataStore fulfilmentdata;
	/**
	 * Set by process and read by processPostConditions and getDeliveryPackage; it stays null
	 * unless the builder returns a package, and the post-condition step treats null as failure.
	 */
	private DeliveryPackageHolder deliverypackageholder;

	static {
		logger.debug("** Performance Tuning: ScratchPadElements are not written to the database.");
	}
	
	/**
	 * Leaves every field null, while process and processPostConditions both call methods on
	 * softcard.
	 */
	public BuildingDeliveryPackageState() {
		
	}
	public BuildingDeliveryPackageState(String tracename,DataStore result,CardRequestListener listener,SoftCard sc,CardRequest cr,Request req,FulfilmentDataStore fd) {
		super(tracename, result, listener);
		softcard=sc;
		cardrequest=cr;
		request = req;
		fulfilmentdata=fd;
	}
	/**
	 * Leaves fulfilmentdata null, and that null is what process then passes to
	 * buildDeliveryPackage.
	 */
	public BuildingDeliveryPackageState(String tracename,DataStore result,CardRequestListener listener,SoftCard sc,CardRequest cr,Request req) {
		super(tracename, result, listener);
		softcard=sc;
		cardrequest=cr;
		request = req;
	}
	
	public boolean process(WorkflowContext workflowContext)
	{
		logger.trace("Enter process()");
		boolean result=false;
		// the softcard will build and package it instead of checking fulfilment data and building it here.
		try {
			// The cast requires cardrequest to be a BaseRequestWorkflow; a ClassCastException here
			// is not caught, but the finally block still drops the scratch pad.
			softcard.setListener(new SoftCardEventInterpreter((BaseRequestWorkflow)cardrequest));
			deliverypackageholder=softcard.buildDeliveryPackage(workflowContext, cardrequest, fulfilmentdata);
			if (deliverypackageholder!=null)
			{
				CustomerSpecificDataFactory dataFactory = CustomerSpecificDataFactory.getInstance();
				CustomerSpecificDataInterpreter interpreter = cardrequest.getCustomerSpecificDataInterpreter();
				// Customer-specific handling is optional: with no factory instance or no
				// interpreter on the request, the package is kept exactly as built.
				if (dataFactory != null && interpreter != null) {
					interpreter.interpretCustomerSpecificData(dataFactory, request, deliverypackageholder);
				}
				
				
				setProgressMessage("Building and Packaging Complete ");
				setResult("SUCCESS", getProgressMessage());
				logger.info(getTraceHeader()+ getProgressMessage());
				result=true;
			}
			else
			{
				// A null package counts as failure: result stays false, so the finally block drops
				// the scratch pad.
				setProgressMessage("Building and Packaging Complete : Null Delivery Package Created");
				setResult("FAIL", getProgressMessage());
				logger.error(getTraceHeader()+ getProgressMessage());
			}		

			
		} catch (SoftCardExpiredException see) {
			// Each handled exception has the report writer record the error on the request and
			// then reuses the request's result message as progress text; result stays false.
			cardrequest.getReportWriter().reporterror_REQUEST_CARD_VALIDITY_EXPIRED(cardrequest, softcard.getValidTo());
			setProgressMessage(cardrequest.getResultMessage());
			logger.error(getTraceHeader()+ getProgressMessage());
			
		} catch (BuildAndDeliveryException bde) {
			cardrequest.getReportWriter().reporterror_REQUEST_PRODUCT_BUILDER_ERROR(cardrequest, bde.getErrorMessage());
			setProgressMessage(cardrequest.getResultMessage());
			logger.error(getTraceHeader()+ getProgressMessage());
		} catch (MakingException me) {
			cardrequest.getReportWriter().reporterror_REQUEST_PRODUCT_BUILDER_ERROR(cardrequest, me.getMessage());
			setProgressMessage(cardrequest.getResultMessage());
			logger.error(getTraceHeader()+ getProgressMessage());
		}
		finally {
			// If we are returning false, drop the scratch pad elements now.
			// Otherwise, they are held until someone invokes dropScratchPad.
			if (result == false) {
				softcard.dropScratchPad();
			}
		}
		logger.trace("Exit process() : " + result);
		return result;
	}
	
	
	public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus) throws WorkflowException 
	{
		// Success here depends only on whether process produced a package. The event carries
		// completionstatus AND that result; for example, completionstatus true with a null holder
		// sends false and returns false.
		boolean result= (deliverypackageholder!=null);
		CardRequest cardrequest=this.cardrequest;
		boolean z = completionstatus && result;
		sendRequestEvent(new CardRequestDeliveryPackageReadyEvent(cardrequest,z), workflowContext);
		// Purge the scratch pad.
		softcard.dropScratchPad();
		return result;
	}

	public DeliveryPackageHolder getDeliveryPackage()
	{
		return deliverypackageholder;
	}
	public String[] getRequiredResources()
	{
		return new String[]{};
	}
	
	public String getStateName()
	{
		return STATENAME;
	}
}
