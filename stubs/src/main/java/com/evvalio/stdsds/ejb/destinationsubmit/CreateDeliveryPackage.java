/*
 * Replacement for the outside type com.evvalio.stdsds.ejb.destinationsubmit.CreateDeliveryPackage,
 * written from its callers in this project.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.NVData;

/**
 * SDS delivery package for a new card: adds the product, group, stock, process type and fulfilment
 * data.
 */
public class CreateDeliveryPackage extends DeliveryPackage
{
    private static final long serialVersionUID = 1L;

    public String businessProduct;
    public String groupId;
    public StockReference stockRef;
    public ProcessType processType;
    public NVData[] fulfilmentData;
}
