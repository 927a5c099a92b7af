/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.DataFragment,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

/**
 * SDS data fragment: (encrypted) data and clear data for an image offset.
 */
public class DataFragment implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int dataOffset;
    public byte[] data;
    public byte[] clearData;
    public int start;
    public int length;
}
