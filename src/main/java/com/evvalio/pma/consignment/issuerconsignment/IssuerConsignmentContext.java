/*
 * Holds the running counts of successful requests, failed requests and delivery packages for one
 * issuer consignment. IssuerConsignment raises them from child joins and SDS events and reads them
 * in its completion checks.
 */
package com.evvalio.pma.consignment.issuerconsignment;

import com.evvalio.pma.request.IssuerCardRequest;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

/** Provides a context for interaction between Consignment & its resource classes */   
public class IssuerConsignmentContext {
    
    private static final Logger log = Logger.getLogger(IssuerConsignmentContext.class);    
    private BigDecimal primaryKey;
    private int successfulRequests = 0;
    private int failedRequests = 0;
    private int deliveryPackages = 0;
    
    
    public BigDecimal getPrimaryKey() {
        return primaryKey;
    }
    
    public int getSuccessfulRequestsCount(){
        return successfulRequests;
    }
    
    public int getFailedRequestsCount(){
        return failedRequests;
    }
    
    public int getDeliveryPackagesCount(){
        return deliveryPackages;
    }
    
    /**
     * Replaces the count with the -1 marker; IssuerConsignment then derives the package count as
     * created minus failed requests.
     */
    public void setAllDeliveryPackagesDone (){
        deliveryPackages = IssuerConsignment.ALL_DPS_WITH_SDS;
    }
    
    /**
     * The request argument is ignored; only the count changes.
     */
    public void addFailedRequest(IssuerCardRequest request){
        failedRequests++;
    }
    
    public void addSuccessfulRequest(IssuerCardRequest request){
        successfulRequests++;
    }
    
    public void addDeliveryPackage(IssuerCardRequest request){
        deliveryPackages++;
    }

    /**
     * Adds a whole number of failures in one step instead of one per call.
     */
    public void totalFailedRequest(int requestFailedByBRF) {
       failedRequests+= requestFailedByBRF;
        
    }

}
