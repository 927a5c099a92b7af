/*
 * Replacement for the outside type com.evvalio.sds.idl.destination.CCancelPackageException,
 * written from its callers in this project (which only name the type) and the SDS stand-in, which throws it.
 */
package com.evvalio.sds.idl.destination;

import org.omg.CORBA.UserException;

/**
 * IDL user exception of the SDS destination: a delivery package could not be cancelled.
 */
public final class CCancelPackageException extends UserException
{
    private static final long serialVersionUID = 1L;

    public CCancelPackageException(String reason)
    {
        super(reason);
    }
}
