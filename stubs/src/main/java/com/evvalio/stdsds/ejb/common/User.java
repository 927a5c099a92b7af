/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.common.User,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

/**
 * SDS user: a name and its roles.
 */
public class User implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;
    public Role[] roles;
}
