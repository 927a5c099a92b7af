/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.BuildableImageLeaf,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

/**
 * SDS image leaf: image bytes and the fragment sets to put into them.
 */
public class BuildableImageLeaf extends BuildableImage
{
    private static final long serialVersionUID = 1L;

    public String name;
    public byte[] image;
    public FragmentSet[] fragmentSets;
}
