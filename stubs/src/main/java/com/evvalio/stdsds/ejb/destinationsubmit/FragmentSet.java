/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.FragmentSet,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;

import java.io.Serializable;

/**
 * SDS fragment set: key, data and PIN fragments to put into an image, and the key they are
 * encrypted under.
 */
public class FragmentSet implements Serializable
{
    private static final long serialVersionUID = 1L;

    public KeyFragment[] keyFragments;
    public DataFragment[] dataFragments;
    public PinFragment[] pinFragments;
    public SCIKeyValue key;
}
