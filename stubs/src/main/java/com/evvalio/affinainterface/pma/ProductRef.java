/*
 * Replacement for the outside type com.evvalio.affinainterface.pma.ProductRef,
 * written from its callers in this project.
 * The name is a choice: the callers only use it as the result of a getter (outside-api.md,
 * Decisions 4).
 */
package com.evvalio.affinainterface.pma;

import java.io.Serializable;

/**
 * Reference to a product: its id and version.
 */
public class ProductRef implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;
    private String version;

    public String getId()
    {
        return id;
    }

    public String getVersion()
    {
        return version;
    }
}
