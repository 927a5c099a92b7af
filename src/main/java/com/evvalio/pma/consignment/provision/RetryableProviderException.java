package com.evvalio.pma.consignment.provision;

/**
 * Signals that a retryable exception has occurred in the provision of a request.
 */
public class RetryableProviderException extends ProviderException
{
    /**
     * Constructor
     */
    public RetryableProviderException(String reason)
    {
        super(0, reason, ProviderException.NON_TERMINAL, ProviderException.NON_RECORD);
    }
}
