/*
 * Turns soft card events into updates on one request workflow. A delivery-package-created event
 * stores the package expiry date in the request's result store. A delivery-package-delivered event
 * is matched against its staged delivery result to choose an error report. The workflow given to
 * the constructor is the only state, and getTraceHeader builds a log prefix from it. Reports cast
 * the workflow to CardRequest, so a workflow that is not a CardRequest fails with
 * ClassCastException on those paths. Events of any other type are ignored.
 */
package com.evvalio.pma.request.event;

import com.evvalio.pma.card.listener.SoftCardDeliveryPackageCreatedEvent;
import com.evvalio.pma.card.listener.SoftCardDeliveryPackageDeliveredEvent;
import com.evvalio.pma.card.listener.SoftCardEvent;
import com.evvalio.pma.card.listener.SoftCardListener;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;

import java.sql.Date;

import org.apache.log4j.Logger;

public class SoftCardEventInterpreter implements SoftCardListener 
{
	private static final Logger logger = Logger.getLogger(SoftCardEventInterpreter.class);
	
	public static final String TRACE_PATTERN="SOFTCARD EVENT INTERPRETER";

	private BaseRequestWorkflow request;

	public SoftCardEventInterpreter(BaseRequestWorkflow req)
	{
		request = req;
	}

	public void haveSoftCardEvent(SoftCardEvent event)
	{
		logger.trace("Enter haveSoftCardEvent(..)");
		
		// Update the request's result or report errors according to the event type.
		if (event instanceof SoftCardDeliveryPackageCreatedEvent)
		{
			logger.trace("SoftCardDeliveryPackageCreatedEvent");

			SoftCardDeliveryPackageCreatedEvent dpcreatedevent = (SoftCardDeliveryPackageCreatedEvent) event;
			Date dpexpiredate = dpcreatedevent.getDeliveryPackage().getExpiryDate();
			// Stored under the key DELIVERYPACKAGE_EXPIRATION as a java.sql.Date.
			request.getResult().addElement(new SimpleDataStoreElement("DELIVERYPACKAGE_EXPIRATION", dpexpiredate));



		}
		else if (event instanceof SoftCardDeliveryPackageDeliveredEvent)
		{
			SoftCardDeliveryPackageDeliveredEvent dpsentevent = (SoftCardDeliveryPackageDeliveredEvent) event;

			// Cancellation is checked first and takes priority. Each later branch needs an
			// unsuccessful result plus one return flag, tested in the order delivery service,
			// bureau, bureau delivery service. A successful delivery, or a failure with none of
			// these flags, reports nothing.
			if (dpsentevent.getStagedDeliveryResult().isDeliveryCancelled())
			{
				logger.trace("Delivery Cancelled");
				String trackingId = dpsentevent.getStagedDeliveryResult().getResultMessage();
				logger.trace("Tracking Id: " + trackingId );
				request.getReportWriter().reporterror_REQUEST_CARD_FAILED_ISSUE_CANCELLED((CardRequest)request, dpsentevent);
			}
			else if (!dpsentevent.getStagedDeliveryResult().isSuccessful() 
					&& dpsentevent.getStagedDeliveryResult().isDeliveryServiceReturn())
			{
				logger.trace("Failed to Deliver to DeliveryService");
				request.getReportWriter().reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_DELIVERYSERVICE_FAILED((CardRequest)request, dpsentevent.getStagedDeliveryResult().getResultMessage());

			}
			else if (!dpsentevent.getStagedDeliveryResult().isSuccessful() 
					&& dpsentevent.getStagedDeliveryResult().isBureauReturn())
			{
				logger.trace("Failed to Deliver to Card at Bureau");

				// A case-sensitive substring match: a message containing the operator-rejection
				// phrase gets its own error, and any other bureau failure is reported as a failed
				// issue at the bureau.
				if (dpsentevent.getStagedDeliveryResult().getResultMessage().indexOf("rejected by Affina operator") >= 0)				
				{					 
					request.getReportWriter().reporterror_REQUEST_CARD_FAILED_BY_AFFINA_OPERATOR((CardRequest)request, dpsentevent);
				}
				else
				{					
					request.getReportWriter().reporterror_REQUEST_CARD_FAILED_ISSUE_AT_BUREAU((CardRequest)request, dpsentevent);
				}
			}
			else if (!dpsentevent.getStagedDeliveryResult().isSuccessful() 
					&& dpsentevent.getStagedDeliveryResult().isBureauDeliveryServiceReturn())
			{
				logger.trace("Failed to Deliver to Bureau at Delivery Service");
				request.getReportWriter().reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_BUREAU_FAILED((CardRequest)request, dpsentevent);
			}

			// Logged only for delivered events; the created branch and unknown events return
			// without it.
			logger.trace("Exit haveSoftCardEvent(..)");
		}
	}

	public String getTraceHeader()
	{
		// With tracking id 42 this gives "SOFTCARD EVENT INTERPRETER : 42 : ".
		return TRACE_PATTERN+" : "+request.getTrackingId()+" : ";
	}
}
