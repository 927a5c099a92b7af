/*
 * Replacement for the outside type com.evvalio.affinainterface.pma.DataContextRef,
 * written from its callers in this project.
 * The name is a choice: the callers only use it as the result of a getter (outside-api.md,
 * Decisions 4).
 */
package com.evvalio.affinainterface.pma;

import java.io.Serializable;

/**
 * Reference to a data context: its id and scope.
 */
public class DataContextRef implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;
    private String scope;

    public DataContextRef(String id, String scope)
    {
        this.id = id;
        this.scope = scope;
    }

    public String getId()
    {
        return id;
    }

    public String getScope()
    {
        return scope;
    }
}
