/*
 * Operations that check a stage script request against stored card data: whether its card exists
 * and is valid, which product parts the card carries, and whether its named application is found
 * and valid. Every method reports failure through AEException.
 */
package net.cytelin.affina.esp;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.request.emvscriptrequest.CustomerServicesStageScriptRequest;

public interface CustomerServicesStageScriptService {
  public boolean isCardIdExists(CustomerServicesStageScriptRequest request) throws AEException;

  public boolean isCardValid(CustomerServicesStageScriptRequest request) throws AEException;

  public SoftCard getSoftCardByCardId(CustomerServicesStageScriptRequest request) throws AEException;

  public PMAProductPart[] getMandatoryProductParts(SoftCard softCard) throws AEException;

  public PMAProductPart[] getOptionalProductParts(SoftCard softCard) throws AEException;

  public boolean validateApplicationDetails(CustomerServicesStageScriptRequest request) throws AEException;

  public Application getApplication(CustomerServicesStageScriptRequest request) throws AEException;
}
