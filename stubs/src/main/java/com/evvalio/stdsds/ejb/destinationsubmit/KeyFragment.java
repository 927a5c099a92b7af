/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.KeyFragment,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

/**
 * SDS key fragment: which key fragment goes at which image offset.
 */
public class KeyFragment implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int imageOffset;
    public int keyFragment;
}
