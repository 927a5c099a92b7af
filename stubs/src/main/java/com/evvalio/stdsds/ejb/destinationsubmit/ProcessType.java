/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.ProcessType,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

/**
 * SDS process type: request type and category.
 */
public class ProcessType implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int requestType;
    public int category;
}
