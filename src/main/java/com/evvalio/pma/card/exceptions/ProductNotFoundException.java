package com.evvalio.pma.card.exceptions;

/**
 *    Error Short Desc:      Product Not Found
 *    Description:           The product was not found
 *
 *
 *  <p>
 *  Title: PMA Card
 */
public class ProductNotFoundException extends Exception
{
    /**
     * Raised when a product lookup finds no product.
     */
    public ProductNotFoundException(String problem)
    {
        super(problem);
    }

}
