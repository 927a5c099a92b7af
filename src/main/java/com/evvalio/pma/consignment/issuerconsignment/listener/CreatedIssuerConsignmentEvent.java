/*
 * Event reporting that a consignment was created; it keeps the given consignment and reports the
 * created type code.
 */
package com.evvalio.pma.consignment.issuerconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class CreatedIssuerConsignmentEvent extends IssuerConsignmentEvent
{

	public CreatedIssuerConsignmentEvent(Consignment consignment)
	{
		super();
		this.consignment = consignment;
	}
	

	 public int getEventType()
	 {
	     return IssuerConsignmentEvent.CREATED_ISSUER_CONSIGNMENT_EVENT;
	 }

}
