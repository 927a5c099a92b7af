// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.ConfigTypeRegistryHelper,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure;

import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigType;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistryDbStore;
import com.evvalio.standardinfrastructure.configmechanisms.DbStore;
import com.evvalio.standardinfrastructure.configmechanisms.HeaderBeanConverter;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.AreaDependency;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.ConfigurationDependency;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.ScopeDependency;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Registers the config types of the framework itself: Scope, Area (depends on its Scope),
 * Configuration (depends on its Scope and Area) and SecurityDataSet (depends on its Scope, Area
 * and Configuration). Their files are read and written by the
 * HeaderBeanConverter.
 */
public class ConfigTypeRegistryHelper {

    /** Registers the framework types with the given store. */
    public static void setUpRegistry(ConfigTypeRegistry registry, DbStore store) {
        BeanConverter converter = new HeaderBeanConverter();
        registry.register(new ConfigType("Scope", new ConfigTypeDependency[0], converter, store));
        registry.register(new ConfigType("Area", new ConfigTypeDependency[] { new ScopeDependency() }, converter, store));
        registry.register(new ConfigType("Configuration",
                new ConfigTypeDependency[] { new ScopeDependency(), new AreaDependency() }, converter, store));
        registry.register(new ConfigType("SecurityDataSet", new ConfigTypeDependency[] { new ScopeDependency(),
                new AreaDependency(), new ConfigurationDependency() }, converter, store));
    }

    /** Registers the framework types with a ConfigTypeRegistryDbStore working in the unit of work. */
    public static void setUpRegistry(UnitOfWork uow, ConfigTypeRegistry registry) {
        setUpRegistry(registry, new ConfigTypeRegistryDbStore(uow, registry));
    }
}
