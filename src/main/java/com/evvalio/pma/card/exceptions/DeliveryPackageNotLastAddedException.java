package com.evvalio.pma.card.exceptions;

/**
 *    Card Exception
 *  <p>
 *  Title: PMA Card
 */
public class DeliveryPackageNotLastAddedException extends Exception
{
    /**
     * Thrown when a delivery package is not the last one added.
     */
    public DeliveryPackageNotLastAddedException(String problem)
    {
        super(problem);
    }

}
