/*
 * Report adaptor for renewal requests; its behaviour comes from IssuerCardRequestReportAdaptor,
 * which receives the wrapped request.
 */
package com.evvalio.pma.request.renewrequest;

import com.evvalio.pma.request.IssuerCardRequestReportAdaptor;
import com.evvalio.pma.request.adaptor.RequestReportAdaptor;

public class RenewRequestReportAdaptor extends IssuerCardRequestReportAdaptor implements RequestReportAdaptor
{
	public RenewRequestReportAdaptor(RenewCardRequest actualRequest)
	{
		super(actualRequest);
	}
}
