/*
 * Event reporting that a consignment's delivery packages are ready; it keeps the given consignment
 * and reports that type code.
 */
package com.evvalio.pma.consignment.issuerconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class DeliveryPackagesReadyIssuerConsignmentEvent extends IssuerConsignmentEvent
{
	
	


	public DeliveryPackagesReadyIssuerConsignmentEvent(Consignment consignment)
	{
		super();
		this.consignment = consignment;
		
	}
	

	 public int getEventType()
	 {
	     return IssuerConsignmentEvent.DELIVERY_PACKAGES_READY_EVENT;
	 }

}
