/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationdelivery.OperationResult,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import java.io.Serializable;

/**
 * SDS result of one operation of a delivery package.
 */
public class OperationResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String operationId;
    public boolean successful;
    public long resultCode;
    public String resultMessage;
}
