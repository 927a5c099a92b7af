/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.PinFragment,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

/**
 * SDS PIN fragment: (encrypted) PIN data and clear data for an image offset.
 */
public class PinFragment implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int pinOffset;
    public byte[] pinData;
    public byte[] clearData;
    public int start;
    public int length;
}
