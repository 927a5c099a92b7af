/*
 * Contract for an engine that builds populated application images and saves bill of materials
 * data. Each of the three save methods has the same parameters and is reached through the matching
 * BOMDataInterpreter implementation, so adding a save path means adding a method here and an
 * interpreter that calls it.
 */
package com.evvalio.pma.application;

import com.evvalio.pma.datagathering.BillOfMaterials;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

public interface BuildEngine
{
	/**
	 * Builds from the card applet, the application image and a store of card-specific data, all
	 * inside the given unit of work.
	 */
	public void buildPopulatedImage( final UnitOfWork uow,
				   		 final CardApplet cardApplet,
				   		 final ApplicationImage appImage,
				   		 final DataStore cardSpecificData )
		throws BuildEngineException;
	
	/**
	 * Called by BOMUploadDataInterpreter with its arguments unchanged.
	 */
	public void saveManifestUploadBOMData( final UnitOfWork uow, 
																				 final BillOfMaterials billOfMaterials, 
																				 final DataStore secureDataStore,
																				 final DataStore tlDataStore,
																				 final OperationExtension application,
																				 final OperationExtension part,
																				 final OperationExtension product,
																				 final OperationExtension manifest )
		throws BuildEngineException;

	/**
	 * Called by BOMUpdateDataInterpreter with its arguments unchanged.
	 */
	public void saveUpdateBOMData( final UnitOfWork uow, 
																 final BillOfMaterials billOfMaterials, 
																 final DataStore secureDataStore,
																 final DataStore tlDataStore,
																 final OperationExtension application,
																 final OperationExtension part,
																 final OperationExtension product,
																 final OperationExtension manifest )
		throws BuildEngineException;

	/**
	 * Called by BOMIssuerDataInterpreter with its arguments unchanged.
	 */
	public void saveIssuerBOMData( final UnitOfWork uow, 
																 final BillOfMaterials billOfMaterials, 
																 final DataStore secureDataStore,
																 final DataStore tlDataStore,
																 final OperationExtension application,
																 final OperationExtension part,
																 final OperationExtension product,
																 final OperationExtension manifest )
		throws BuildEngineException;

}
