package com.evvalio.pma.card.exceptions;

/**
 *    Card Exception
 *  <p>
 *  Title: PMA Card
 */
public class DeliveryPackageAlreadyDeliveredException extends Exception
{
    /**
     * Thrown when a delivery package has already been delivered.
     */
    public DeliveryPackageAlreadyDeliveredException(String problem)
    {
        super(problem);
    }

}
