package com.evvalio.pma.card.exceptions;

/**
 *    Error Short Desc:      Part Not In Product
 *    Description:           That Product part is not in the Product
 *
 *
 *  <p>
 *  Title: PMA Card
 */
public class PartNotInProductException extends Exception
{
    /**
     * Raised when the part is not in the product.
     */
    public PartNotInProductException(String problem)
    {
        super(problem);
    }

}
