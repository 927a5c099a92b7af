package com.evvalio.pma.card.exceptions;

/**
 *    Error Short Desc:      Query Staged Updates
 *    Description:           A problem with querying the staged updates has been detected
 *
 *
 *  <p>
 *  Title: PMA Card
 */
public class QueryStagedUpdatesException extends Exception
{
    /**
     * Raised when querying staged updates fails.
     */
    public QueryStagedUpdatesException(String problem)
    {
        super(problem);
    }

}
