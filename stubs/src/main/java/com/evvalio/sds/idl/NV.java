/*
 * Replacement for the outside type com.evvalio.sds.idl.NV,
 * written from its callers in this project.
 */
package com.evvalio.sds.idl;

import org.omg.CORBA.portable.IDLEntity;

/**
 * IDL name/value pair of the SDS interface.
 */
public final class NV implements IDLEntity
{
    private static final long serialVersionUID = 1L;

    public String name;
    public String value;
}
