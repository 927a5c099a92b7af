/*
 * Event reporting that a consignment was validated; it keeps the given consignment and reports the
 * validated type code.
 */
package com.evvalio.pma.consignment.issuerconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class ValidatedIssuerConsignmentEvent extends IssuerConsignmentEvent
{

	public ValidatedIssuerConsignmentEvent(Consignment consignment)
	{
		super();
		this.consignment = consignment;
	}
	

	 public int getEventType()
	 {
	     return IssuerConsignmentEvent.VALIDATED_ISSUER_CONSIGNMENT_EVENT;
	 }

}
