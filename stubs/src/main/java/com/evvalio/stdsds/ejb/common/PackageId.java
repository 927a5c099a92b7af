/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.common.PackageId,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

/**
 * SDS delivery package id: the package's id within its scope.
 */
public class PackageId implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String id;
    public String scope;
}
