/*
 * Event reporting that a consignment failed, carrying both the consignment and the
 * ProviderException behind the failure.
 */
package com.evvalio.pma.consignment.issuerconsignment.listener;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.consignment.provision.ProviderException;

public class FailedIssuerConsignmentEvent extends IssuerConsignmentEvent
{
	
	/**
	 * Stored exactly as passed, including null, and returned unchanged by getProviderException.
	 */
	private ProviderException providerexception;


	public FailedIssuerConsignmentEvent(Consignment consignment,ProviderException pe)
	{
		super();
		this.consignment = consignment;
		this.providerexception = pe;
	}
	

	public int getEventType()
	{
		return IssuerConsignmentEvent.FAILED_ISSUER_CONSIGNMENT_EVENT;
	}

	public ProviderException getProviderException()
	{
		return providerexception;
	}


}
