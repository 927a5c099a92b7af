/*
 * Reports a replace card request through the issuer card request adaptor it extends, adding no
 * behaviour of its own.
 */
package com.evvalio.pma.request.replacerequest;

import com.evvalio.pma.request.IssuerCardRequestReportAdaptor;
import com.evvalio.pma.request.adaptor.RequestReportAdaptor;

/**
 * Report Adaptor for the ReplaceCardRequest
 *
 */
public class ReplaceRequestReportAdaptor extends IssuerCardRequestReportAdaptor implements RequestReportAdaptor
{

	public ReplaceRequestReportAdaptor(ReplaceCardRequest replacerequest)
	{
		super(replacerequest);
		
	}
}
