/*
 * Replacement for the outside type com.evvalio.affinainterface.pma.ExpiryDate,
 * written from its callers in this project.
 * The name is a choice: the callers only use it as the result of a getter (outside-api.md,
 * Decisions 4).
 */
package com.evvalio.affinainterface.pma;

import java.io.Serializable;

/**
 * An expiry month and year.
 */
public class ExpiryDate implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int month;
    private int year;

    public int getMonth()
    {
        return month;
    }

    public int getYear()
    {
        return year;
    }
}
