package com.evvalio.pma.card.exceptions;

/**
 *    Error Short Desc:      Bad Action
 *    Error Description:     Invalid Action
 *    Plus details of action
 *
 *
 *  <p>
 *  Title: PMA Card
 */
public class ApplicationActionException extends Exception
{
    /**
     * The reason should carry the details of the rejected action.
     */
    public ApplicationActionException(String reason)
    {
        super(reason);
    }
}
