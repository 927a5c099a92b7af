package com.evvalio.pma.card.exceptions;

/**
 *    Error Short Desc:      Duplicate Product Part
 *    Description:           No more than one of this product part can be applied
 *
 *
 *  <p>
 *  Title: PMA Card
 */
public class DuplicateProductPartException extends Exception
{
    /**
     * Only one of this product part may be applied; raised on a second.
     */
    public DuplicateProductPartException(String problem)
    {
        super(problem);
    }

}
