/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationdelivery.DeliveryPackageResult,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import com.evvalio.stdsds.ejb.common.NVData;
import com.evvalio.stdsds.ejb.common.PackageId;

import java.io.Serializable;

/**
 * SDS result of delivering a package: overall outcome, per-operation results and returned data.
 * returnSourceIndicator and bureauresult say where the result came from.
 */
public class DeliveryPackageResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    public PackageId packageId;
    public String destinationId;
    public int client;
    public boolean successful;
    public long resultCode;
    public String resultMessage;
    public java.sql.Date dateApplied;
    public OperationResult[] operationResults;
    public NVData[] resultData;
    public int returnSourceIndicator;
    public boolean bureauresult;
}
