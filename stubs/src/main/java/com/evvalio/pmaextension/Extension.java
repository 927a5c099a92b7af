/*
 * Stand-in for the customer extension's registration (package com.evvalio.pmaextension), written from the
 * registries that the project's code reads.
 */
package com.evvalio.pmaextension;

import com.evvalio.pma.application.AppBuilderFactory;
import com.evvalio.pma.application.ScriptableBuildEngine;
import com.evvalio.pma.datasource.DataSourceConfigurationException;
import com.evvalio.pma.delivery.SDSDeliveryServiceRegistry;
import com.evvalio.pma.datasource.GlobalDataSourceRegistry;
import com.evvalio.pma.extension.CustomerSpecificReporterFactory;
import com.evvalio.pma.platform.CardBrokerFactory;
import com.evvalio.pma.platform.Packager;
import com.evvalio.pma.platform.PackagerFactory;
import com.evvalio.pmaextension.datasources.DS1;
import com.evvalio.pmaextension.consignment.AccountDeletionFileFactory;
import com.evvalio.pmaextension.consignment.IssuerConsignmentFileFactory;
import com.evvalio.pmaextension.datasources.DS2;
import com.evvalio.pmaextension.sds.SecureDataStore;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentFactory;
import com.evvalio.pmaextension.consignment.UploadConsignmentFileFactory;

/**
 * Hands the extension's plug-ins to the project's registries; the host calls register once, before it starts any
 * workflow. CustomerSpecificDataFactory stays unset (the code treats it as optional).
 */
public final class Extension {

    private Extension() {
    }

    public static void register() throws DataSourceConfigurationException {
        CustomerSpecificReporterFactory.setInstance(new LoggingReporterFactory());
        GlobalDataSourceRegistry.instance().addDataSource(new DS1());
        GlobalDataSourceRegistry.instance().addDataSource(new DS2());
        CardBrokerFactory.getInstance().registerCardBroker("StdCardBroker", StdCardBroker.class);
        PackagerFactory.getInstance().registerPackager("StdPackager", Packager.NopPackager.class);
        AppBuilderFactory.getInstance().registerBuilder("StdBuilder", ScriptableBuildEngine.class);
        IssuerConsignmentFileFactory.register();
        SDSDeliveryServiceRegistry.getInstance().setDefaultDeliveryService(new SecureDataStore());
        UploadConsignmentFactory.setInstance(new UploadConsignmentFileFactory());
        AccountDeletionFileFactory.register();
    }
}
