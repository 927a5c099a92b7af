/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.CompositeBuildableImage,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

/**
 * SDS image made of other images, in order.
 */
public class CompositeBuildableImage extends BuildableImage
{
    private static final long serialVersionUID = 1L;

    public String name;
    public BuildableImage[] images;
}
