/*
 * A checked exception that carries only a message, thrown by
 * DeliveryService.submitDeliveryPackage.
 */
package com.evvalio.pma.delivery;

public class DeliveryServiceException extends Exception {
	
	public DeliveryServiceException(String problem)
	{
		super(problem);
	}

}
