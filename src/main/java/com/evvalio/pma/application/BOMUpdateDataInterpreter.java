/*
 * Routes bill of materials data to the build engine's update save path, passing every argument
 * through unchanged.
 */
package com.evvalio.pma.application;

import com.evvalio.pma.datagathering.BillOfMaterials;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

public class BOMUpdateDataInterpreter implements BOMDataInterpreter
{
	public BOMUpdateDataInterpreter()
	{
	}
	
	public void interpretBOMData( final UnitOfWork uow, 
																final BuildEngine engine, 
																final BillOfMaterials billOfMaterials, 
																final DataStore secureDataStore,
																final DataStore tlDataStore,
																final OperationExtension application,
																final OperationExtension part,
																final OperationExtension product,
																final OperationExtension manifest)
		throws BuildEngineException
	{
		// Any BuildEngineException from the engine reaches the caller unchanged.
		engine.saveUpdateBOMData( uow, billOfMaterials,  secureDataStore, tlDataStore,
															application, part, product, manifest );
	}
}
