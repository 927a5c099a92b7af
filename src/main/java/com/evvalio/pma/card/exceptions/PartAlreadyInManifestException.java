package com.evvalio.pma.card.exceptions;

/**
 *    Error Short Desc:      Part Already In Manifest
 *    Description:           That Product part is already in the Manifest for this request
 *
 *
 *  <p>
 *  Title: PMA Card
 */
public class PartAlreadyInManifestException extends Exception
{
    /**
     * Raised when the product part already appears in this request's manifest.
     */
    public PartAlreadyInManifestException(String problem)
    {
        super(problem);
    }

}
