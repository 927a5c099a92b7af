/*
 * PmaException subtype built from a message alone; the card-id purge throws it.
 */
package com.evvalio.pma.request.operations;

import com.evvalio.pma.utils.PmaException;

public class RequestProcessingException extends PmaException
{
    public RequestProcessingException(String message)
    {
		super(message);
    }
}
