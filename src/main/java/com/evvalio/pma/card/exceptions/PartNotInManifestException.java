package com.evvalio.pma.card.exceptions;

/**
 *    Error Short Desc:      Part Not In Manifest
 *    Description:           That Product part is not in the Manifest
 *
 *
 *  <p>
 *  Title: PMA Card
 */
public class PartNotInManifestException extends Exception
{
    /**
     * Raised when the product part is absent from the manifest.
     */
    public PartNotInManifestException(String problem)
    {
        super(problem);
    }

}
