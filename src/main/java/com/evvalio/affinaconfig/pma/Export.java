/*
 * Command-line export of the PMA database to XML configuration files: main gets a
 * non-transactional unit of work, registers the PMA config types, then builds an Export from the
 * arguments and writes through a file-backed bean store.
 */
package com.evvalio.affinaconfig.pma;

import com.evvalio.affinaconfig.pma.utils.XMLPMAConverter;
import com.evvalio.affinaconfig.standardinfrastructure.BaseExport;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.FileBeanStore;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * For producing the XML configuration files from the PMA database
 */
public class Export extends BaseExport {

	public static void main(String[] args) throws Exception {
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		// Registry setup runs before the Export is constructed, so the types are registered before
		// any export step starts.
		PMAConfigTypeRegistryHelper.setUpRegistry(uow, ConfigTypeRegistry.getInstance());
		Export exp = new Export(args);

		exp.export();
	}

	public Export() {
		super();
	}

	public Export(String[] args) throws Exception {
		super(args);
		new XMLPMAConverter();
	}

	public void export() throws Exception {
		export(new FileBeanStore(dir));
	}
}
