package com.evvalio.pma.card.exceptions;

/**
 *    Error Short Desc:      CardId Already Set
 *    Description:           The card ID can only be set once and has already been set
 *
 *
 *  <p>
 *  Title: PMA Card
 */
public class CardIdAlreadySetException extends Exception
{
    /**
     * A card ID may be set only once; this is raised on a second attempt.
     */
    public CardIdAlreadySetException(String problem)
    {
        super(problem);
    }

}
