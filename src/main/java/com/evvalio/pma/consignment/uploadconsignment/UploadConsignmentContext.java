/*
 * Holds success, failure and delivery-package counts for one upload consignment. Each add method
 * raises its counter by one, and the request argument is not read. UploadConsignment reloads this
 * object through the unit of work in its engine callbacks and compares the success plus failure
 * total with its created count.
 */
package com.evvalio.pma.consignment.uploadconsignment;

import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class UploadConsignmentContext
{
    private static final Logger log = Logger.getLogger(UploadConsignmentContext.class);

    private BigDecimal primaryKey;
    private int successfulRequests = 0;
    private int failedRequests = 0;
    private int deliveryPackages = 0;

    public BigDecimal getPrimaryKey()
    {
        return primaryKey;
    }

    public int getSuccessfulRequestsCount()
    {
        return successfulRequests;
    }

    public int getFailedRequestsCount()
    {
        return failedRequests;
    }

    public void addFailedRequest(UploadManifestRequest request)
    {
        failedRequests++;
    }

    public void addSuccessfulRequest(UploadManifestRequest request)
    {
        successfulRequests++;
    }

    public void addDeliveryPackage(UploadManifestRequest request)
    {
        deliveryPackages++;
    }
}
