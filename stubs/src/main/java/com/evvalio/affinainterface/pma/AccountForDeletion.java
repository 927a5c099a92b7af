/*
 * Replacement for the outside type com.evvalio.affinainterface.pma.AccountForDeletion,
 * written from its callers in this project.
 * The name is a choice: the callers only use it as the result of a getter (outside-api.md,
 * Decisions 4).
 */
package com.evvalio.affinainterface.pma;

import java.io.Serializable;

/**
 * The account to delete: its type and id.
 */
public class AccountForDeletion implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String accountType;
    private String id;

    public AccountForDeletion(String accountType, String id)
    {
        this.accountType = accountType;
        this.id = id;
    }

    public String getAccountType()
    {
        return accountType;
    }

    public String getId()
    {
        return id;
    }
}
