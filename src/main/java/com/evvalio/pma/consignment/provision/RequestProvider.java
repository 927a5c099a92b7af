/*
 * Declares a source of Request objects read through hasNext, next and skip, with begin and end
 * calls; each of these can throw ProviderException.
 */
package com.evvalio.pma.consignment.provision;

import com.evvalio.pma.request.Request;

/**
 * Provides requests.
 */
public interface RequestProvider
{
    public void begin() throws ProviderException;
    
    public void end() throws ProviderException;
    
    public Request next() throws ProviderException;
    
    public boolean hasNext() throws ProviderException;
    
    public void skip(int numberToSkip) throws ProviderException;
}
