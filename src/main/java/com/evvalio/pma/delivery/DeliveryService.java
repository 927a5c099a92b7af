package com.evvalio.pma.delivery;

import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.multiissuer.WorkflowContext;

/**
 * A delivery service takes a delivery package and submits it in its own format.
 */
public interface DeliveryService {
	
	/**
	 * 
	 * @param ctx workflow context
	 * @param req card request
	 * @param dph the delivery package to build into the delivery service's format
	 * @throws a DeliveryServiceException if something goes wrong
	 */
	public void submitDeliveryPackage(WorkflowContext ctx, CardRequest req, DeliveryPackageHolder dph) throws DeliveryServiceException;

}
