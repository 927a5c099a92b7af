package com.evvalio.pma.card.exceptions;

/**
 *    Card Exception
 *  <p>
 *  Title: PMA Card
 */
public class DeliveryPackageNotFoundException extends Exception
{
        /**
         * Thrown when a delivery package cannot be found.
         */
        public DeliveryPackageNotFoundException(String problem)
        {
                super(problem);
        }

}
