/*
 * Reporting view of a create card request; all of its behaviour comes from the issuer card request
 * adaptor it extends.
 */
package com.evvalio.pma.request.createrequest;

import com.evvalio.pma.request.IssuerCardRequestReportAdaptor;
import com.evvalio.pma.request.adaptor.RequestReportAdaptor;

public class CreateRequestReportAdaptor extends IssuerCardRequestReportAdaptor implements RequestReportAdaptor 
{
	public CreateRequestReportAdaptor( CreateCardRequest actualRequest )
	{
		super( actualRequest );
	}
}
