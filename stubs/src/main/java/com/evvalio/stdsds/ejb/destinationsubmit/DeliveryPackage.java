/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.DeliveryPackage,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.NVData;
import com.evvalio.stdsds.ejb.common.PackageId;

import java.io.Serializable;

/**
 * SDS delivery package (as sent for an update of a card): what to do to which card.
 */
public class DeliveryPackage implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String originatorId;
    public PackageId packageId;
    public String cardId;
    public int platform;
    public boolean forced;
    public java.util.Date dateExpired;
    public long timeToInstall;
    public int packageState;
    public String email;
    public String plasticNumber;
    public NVData[] destSpecData;
    public Operation[] operations;
}
