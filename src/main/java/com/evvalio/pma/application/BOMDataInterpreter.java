/*
 * Lets the caller pick how a bill of materials is stored: each implementation passes every
 * argument, unchanged, to one save method of the given build engine.
 */
package com.evvalio.pma.application;

import com.evvalio.pma.datagathering.BillOfMaterials;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

public interface BOMDataInterpreter
{
	/**
	 * Build engine failures propagate to the caller as BuildEngineException.
	 */
	public void interpretBOMData( final UnitOfWork uow,
																final BuildEngine engine,
																final BillOfMaterials billOfMaterials,
																final DataStore secureDataStore,
																final DataStore tlDataStore,
																final OperationExtension application,
																final OperationExtension part,
																final OperationExtension product,
																final OperationExtension manifest )
		throws BuildEngineException;
}
