/*
 * Event reporting that a consignment has completed; it keeps the given consignment and reports the
 * completed type code.
 */
package com.evvalio.pma.consignment.issuerconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class CompletedIssuerConsignmentEvent extends IssuerConsignmentEvent
{

	public CompletedIssuerConsignmentEvent(Consignment consignment)
	{
		super();
		this.consignment = consignment;
	}
	

	 public int getEventType()
	 {
	     return IssuerConsignmentEvent.COMPLETED_ISSUER_CONSIGNMENT_EVENT;
	 }

}
