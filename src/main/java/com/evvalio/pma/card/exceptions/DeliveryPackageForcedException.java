package com.evvalio.pma.card.exceptions;

/**
 *    Card Exception
 *  <p>
 *  Title: PMA Card
 */
public class DeliveryPackageForcedException extends Exception
{
        /**
         * Thrown when a delivery package has been forced.
         */
        public DeliveryPackageForcedException(String problem)
        {
                super(problem);
        }

}
