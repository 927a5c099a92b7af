/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.Operation,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.NVData;

import java.io.Serializable;

/**
 * SDS operation of a delivery package; the kinds are its subclasses. Fields shared by several
 * kinds live here (outside-api.md, Decisions 3).
 */
public class Operation implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String operationId;
    public String aid;
    public NVData[] platformSpecData;
    public BuildableImage image;
}
