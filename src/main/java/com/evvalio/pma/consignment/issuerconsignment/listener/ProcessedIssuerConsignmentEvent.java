/*
 * Event reporting that a consignment was processed; it keeps the given consignment and reports the
 * processed type code.
 */
package com.evvalio.pma.consignment.issuerconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class ProcessedIssuerConsignmentEvent extends IssuerConsignmentEvent
{

	public ProcessedIssuerConsignmentEvent(Consignment consignment)
	{
		super();
		this.consignment = consignment;
	}
	

	 public int getEventType()
	 {
	     return IssuerConsignmentEvent.PROCESSED_ISSUER_CONSIGNMENT_EVENT;
	 }

}
