/*
 * Callback interface with one report method for each request kind. A ReportableRequest passes
 * itself to the method that matches its kind. getReport returns the result as a String and is the
 * only method declared to throw StandardPmaException, so callers must handle or pass on that
 * exception.
 */
package com.evvalio.pma.card.cardhistory;

import com.evvalio.pma.idl.StandardPmaException;

public interface RequestReporter {
  
  public String getReport() throws StandardPmaException;
  
  public void reportCreateRequest(ReportableRequest req);
  
  public void reportUpdateRequest(ReportableRequest req);
  
  public void reportUploadRequest(ReportableRequest req);
  
  public void reportExternalRequest(ReportableRequest req);
  
  public void reportRenewRequest(ReportableRequest req);
  
  public void reportReplaceRequest(ReportableRequest req);
  
  public void reportSetCardStatusRequest(ReportableRequest req);
  
  public void reportQueryInstalledPartRequest(ReportableRequest req);
  
  public void reportDeleteDeliveryPackageRequest(ReportableRequest req);
  
  public void reportPurgeSupersededCardRequest(ReportableRequest req);
  
  public void reportEMVScriptRequest(ReportableRequest req);
  
}
