/*
 * Keeps the running counts of successful and failed requests for one consignment.
 * AccountDeletionConsignment increments them and reloads this object from the unit of work before
 * reading them.
 */
package com.evvalio.pma.consignment.accountdeletion;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class AccountDeletionConsignmentContext
{
  private static final Logger log=Logger.getLogger(AccountDeletionConsignmentContext.class);
  private BigDecimal primaryKey;
  private int successfulRequests = 0;
  private int failedRequests = 0;
  private int deliveryPackages = 0;

  public BigDecimal getPrimaryKey() { return primaryKey; }

  public int getSuccessfulRequestsCount() {return successfulRequests; }
  public int getFailedRequestsCount() {return failedRequests; }

  public void addFailedRequest()
  {
    failedRequests++;
  }
  public void addSuccessfulRequest()
  {
    successfulRequests++;
  }

}
