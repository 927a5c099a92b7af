/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.BuildableImage,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

/**
 * SDS image tree node: a leaf or a composite.
 */
public abstract class BuildableImage implements Serializable
{
    private static final long serialVersionUID = 1L;
}
