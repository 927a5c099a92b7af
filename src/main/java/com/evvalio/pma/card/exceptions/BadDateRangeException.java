package com.evvalio.pma.card.exceptions;

/**
 *    Error Short Desc:      Invalid Date Range
 *    Description:           A problem with the date ranges has been detected
 *
 *
 *  <p>
 *  Title: PMA Card
 */
public class BadDateRangeException extends Exception
{
    /**
     * Thrown when a date range fails validation.
     */
    public BadDateRangeException(String problem)
    {
        super(problem);
    }

}
