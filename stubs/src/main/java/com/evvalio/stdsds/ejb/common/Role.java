/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.common.Role,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

/**
 * SDS user role within a scope.
 */
public class Role implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String roleName;
    public String scope;
}
