/*
 * Lets a request describe itself by calling back a RequestReporter.
 */
package com.evvalio.pma.card.cardhistory;

public interface ReportableRequest {
  public void report(RequestReporter reporter);
}
