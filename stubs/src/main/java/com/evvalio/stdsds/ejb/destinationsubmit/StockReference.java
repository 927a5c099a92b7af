/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.StockReference,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

/**
 * SDS stock reference: the card stock type.
 */
public class StockReference implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int type;
}
