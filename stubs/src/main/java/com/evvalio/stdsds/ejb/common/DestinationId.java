/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.common.DestinationId,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

/**
 * SDS destination id: the destination's id within its scope.
 */
public class DestinationId implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String id;
    public String scope;
}
