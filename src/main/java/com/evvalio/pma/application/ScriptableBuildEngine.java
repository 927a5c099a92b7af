package com.evvalio.pma.application;

import com.evvalio.pma.datagathering.BillOfMaterials;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Build engine whose every operation is an empty body, so calls complete without touching the unit
 * of work, data stores or bill of materials.
 */
public class ScriptableBuildEngine implements BuildEngine{
  /**
   * Held but never read or written by any method in this class.
   */
  private String script;

  /**
   * Returns without building anything; the unpopulated image and data store are left as they were.
   */
  @Override
  public void buildPopulatedImage(UnitOfWork uow, CardApplet cardApplet, ApplicationImage unpopulatedImage, DataStore dataStore)
  {
  }

  /**
   * Declares BuildEngineException but never throws it; no BOM data is saved.
   */
  @Override
  public void saveManifestUploadBOMData(UnitOfWork uow, BillOfMaterials bom, DataStore partData, DataStore personalisationData, OperationExtension application, OperationExtension part, OperationExtension product, OperationExtension manifest) throws BuildEngineException
  {  }
  /**
   * Save Update BOM data.
   * @param uow Unit of Work.
   * @param bom Bill of Materials.
   * @param partData Part data.
   * @param personalisationData Personalisation data.
   * @param application Application Operation Extension.
   * @param part Part Operation Extension.
   * @param product Product Operation Extension.
   * @param manifest Manifest Operation Extension.
   * @throws BuildEngineException
   */
  public void saveUpdateBOMData(UnitOfWork uow, BillOfMaterials bom, DataStore partData, DataStore personalisationData, OperationExtension application, OperationExtension part, OperationExtension product, OperationExtension manifest) throws BuildEngineException
  {  }
  
  /**
  *Save issuer Bill Of Material data.
  *@param uow Unit of Work.
  *@param bom Bill of Materials.
  *@param partData Part data.
  *@param personalisationData Personalisation data.
  *@param application Application Operation Extension.
  *@param part Part Operation Extension.
  *@param product Product Operation Extension.
  *@param manifest Manifest Operation Extension.
  *@throws BuildEngineException
  */
  public void saveIssuerBOMData(UnitOfWork uow, BillOfMaterials bom, DataStore partData, DataStore personalisationData, OperationExtension application, OperationExtension part, OperationExtension product, OperationExtension manifest) throws BuildEngineException
  {  }
}
