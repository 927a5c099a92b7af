package com.evvalio.pma.card.exceptions;

/**
 *    Error Short Desc:      Bad Action
 *    Error Description:     Invalid Action
 *    Plus details of action:
 *
 *
 *  <p>
 *  Title: PMA Card
 */
public class PartActionException extends Exception
{
    /**
     * The reason should include the details of the rejected part action.
     */
    public PartActionException(String reason)
    {
        super(reason);
    }
}
