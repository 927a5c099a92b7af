/*
 * Declares a source of consignment data: extractContext can fail with ProviderException, and the
 * getters return a data context, a source string and issuer, upload and account-deletion
 * consignment data.
 */
package com.evvalio.pma.consignment.provision;

import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentData;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentData;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentData;
import com.evvalio.pma.multiissuer.DataContext;

public interface ContextProvider
{
  public void extractContext() throws ProviderException;

  public DataContext getDataContext();
  public String getSource();
  
  public IssuerConsignmentData getConsignmentData();
  public UploadConsignmentData getUploadConsignmentData();
  public AccountDeletionConsignmentData getAccountDeletionConsignmentData();
}
