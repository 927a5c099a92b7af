/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.common.NVData,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

/**
 * SDS name/value pair; the value is a String, byte[], SecureString or SCIKey.
 */
public class NVData implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;
    public Object value;
}
