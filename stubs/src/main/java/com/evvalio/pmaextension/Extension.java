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
import com.evvalio.pma.platform.PackagerFactory;
import com.evvalio.pmaextension.datasources.DS1;
import com.evvalio.pmaextension.consignment.AccountDeletionFileFactory;
import com.evvalio.pmaextension.consignment.IssuerConsignmentFileFactory;
import com.evvalio.pmaextension.datasources.DS2;
import com.evvalio.pmaextension.sds.SecureDataStore;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentFactory;
import com.evvalio.pmaextension.consignment.UploadConsignmentFileFactory;
import com.evvalio.pmaextension.consignment.UploadResultsFile;
import com.evvalio.pma.consignment.uploadconsignment.listener.AbstractUploadConsignmentListener;
import com.evvalio.pma.request.listener.AbstractCardRequestListener;

import java.util.Arrays;
import java.util.List;

import org.eclipse.persistence.descriptors.RelationalDescriptor;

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
        PackagerFactory.getInstance().registerPackager("StdPackager", StdPackager.class);
        AppBuilderFactory.getInstance().registerBuilder("StdBuilder", ScriptableBuildEngine.class);
        IssuerConsignmentFileFactory.register();
        SDSDeliveryServiceRegistry.getInstance().setDefaultDeliveryService(new SecureDataStore());
        UploadConsignmentFactory.setInstance(new UploadConsignmentFileFactory());
        AccountDeletionFileFactory.register();
    }

    /**
     * The mappings of the plug-ins that are stored with the project's objects (the session manager adds them to the
     * project): each a subclass kept in the table of its listener chain's root.
     */
    public static List<RelationalDescriptor> descriptors() {
        return Arrays.asList(subclass(PrintingRequestListener.class, AbstractCardRequestListener.class),
                subclass(UploadResultsFile.class, AbstractUploadConsignmentListener.class));
    }

    private static RelationalDescriptor subclass(Class<?> javaClass, Class<?> parent) {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(javaClass);
        d.getInheritancePolicy().setParentClass(parent);
        d.setAlias(javaClass.getSimpleName());
        return d;
    }
}
