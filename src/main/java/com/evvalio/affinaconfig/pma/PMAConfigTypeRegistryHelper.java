/*
 * Registers the PMA configuration types in a ConfigTypeRegistry, each with its own list of
 * dependencies, an XMLPMAConverter and a DbStore. There are two public entry points. One takes a
 * single DbStore and uses it for every type. The other takes a UnitOfWork and builds a PMA
 * versionable store and a PMA non-versionable store, both on the "sessionManager_pma" bean. Each
 * entry point first registers the standard types through ConfigTypeRegistryHelper, then calls the
 * private method. That method registers twelve types in a fixed order: BusinessProduct and
 * DataContext go to the non-versionable store and the other ten to the versionable one.
 */
package com.evvalio.affinaconfig.pma;

import com.evvalio.affinaconfig.pma.utils.PMANonVersionableDbStore;
import com.evvalio.affinaconfig.pma.utils.PMAVersionableDbStore;
import com.evvalio.affinaconfig.pma.utils.XMLPMAConverter;
import com.evvalio.affinaconfig.standardinfrastructure.ConfigTypeRegistryHelper;
import com.evvalio.pma.configmechanisms.configtype.ApplicationAppletCodeDependency;
import com.evvalio.pma.configmechanisms.configtype.ApplicationPlatformDependency;
import com.evvalio.pma.configmechanisms.configtype.ApplicationSourcedFunctionDependency;
import com.evvalio.pma.configmechanisms.configtype.BusAppPlatformDependency;
import com.evvalio.pma.configmechanisms.configtype.BusinessProductProductDependency;
import com.evvalio.pma.configmechanisms.configtype.CommonDataSuplySourcedFunctionDependency;
import com.evvalio.pma.configmechanisms.configtype.DataContextAreaDependency;
import com.evvalio.pma.configmechanisms.configtype.DataContextScopeDependency;
import com.evvalio.pma.configmechanisms.configtype.FCSPlatformDependency;
import com.evvalio.pma.configmechanisms.configtype.OperationExtensionProfileCardOperationDependency;
import com.evvalio.pma.configmechanisms.configtype.OperationExtensionProfileSourcedFunctionDependency;
import com.evvalio.pma.configmechanisms.configtype.PartApplicationDependency;
import com.evvalio.pma.configmechanisms.configtype.PartSourcedFunctionDependency;
import com.evvalio.pma.configmechanisms.configtype.PlatformOSDependency;
import com.evvalio.pma.configmechanisms.configtype.PlatformProcessorDependency;
import com.evvalio.pma.configmechanisms.configtype.ProductFCSDependency;
import com.evvalio.pma.configmechanisms.configtype.ProductPartDependency;
import com.evvalio.pma.configmechanisms.configtype.SecurityDataSetDependency;
import com.evvalio.pma.configmechanisms.configtype.SourcedFunctionDataFunctionDependency;
import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigType;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.DbStore;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.AreaDependency;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.ConfigurationDependency;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.ScopeDependency;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Implementations for setUpRegistry methods for the existing ConfigType's and
 * related Relationships within the {@link ConfigTypeRegistry}.
 * 
 *  
 */
public class PMAConfigTypeRegistryHelper {
	
	/**
	 * Passes the same store as both the versionable and the non-versionable store, so all twelve
	 * PMA types end up in it.
	 */
	public static void setUpRegistry(ConfigTypeRegistry registry, DbStore store) {
		
		// The standard types are registered before any PMA type.
		ConfigTypeRegistryHelper.setUpRegistry(registry, store);
		
		BeanConverter converter=new XMLPMAConverter();
		
		setUpRegistry(converter,registry, store, store);
		
	}
	
	/**
	 * Unlike the DbStore overload, the PMA types here get their own stores rather than the store
	 * used for the standard types.
	 */
	public static void setUpRegistry(UnitOfWork uow, ConfigTypeRegistry registry) {
		
		ConfigTypeRegistryHelper.setUpRegistry(uow, registry);
		
		com.evvalio.affinaconfig.pma.utils.PMAVersionableDbStore vdbs=new PMAVersionableDbStore();
		// The bean is cast to AffinaTOPLinkSessionManager, so a bean of any other type makes this
		// line throw ClassCastException.
		vdbs.setSessionManager((AffinaTOPLinkSessionManager)AppConfig.getBean("sessionManager_pma"));
 
		PMANonVersionableDbStore pmanvdbs=new PMANonVersionableDbStore();
		// Uses the same bean name as the versionable store, so both stores are given whatever
		// AppConfig returns for "sessionManager_pma".
		pmanvdbs.setSessionManager((AffinaTOPLinkSessionManager)AppConfig.getBean("sessionManager_pma"));		
		
		BeanConverter converter=new XMLPMAConverter();
		
		setUpRegistry(converter,registry,vdbs,pmanvdbs);
		
	}
	

	/**
	 * vdbs backs every versioned type and nvdbs backs only BusinessProduct and DataContext, so
	 * swapping the two arguments moves the types to the wrong store.
	 */
	private static void setUpRegistry(BeanConverter converter, ConfigTypeRegistry registry, DbStore vdbs,
            DbStore nvdbs) {
		
	
		// These three instances are shared by every dependency array below except BusinessProduct,
		// which creates fresh instances of the same three classes.
		ConfigTypeDependency scope=new ScopeDependency();
		ConfigTypeDependency area=new AreaDependency();
		ConfigTypeDependency config=new ConfigurationDependency();
		
		// FullComponentSpecification also carries the FCS-to-platform and security data set
		// dependencies, besides the shared set.
		ConfigTypeDependency fcsDep[]={
				new FCSPlatformDependency(),
				scope,
				area,
				config,
				new SecurityDataSetDependency(),
				new OperationExtensionProfileCardOperationDependency(),
				new OperationExtensionProfileSourcedFunctionDependency(),
				new CommonDataSuplySourcedFunctionDependency()
		};
		
		// The fully qualified name refers to the same ConfigType class that is imported and used
		// for every later type.
		com.evvalio.standardinfrastructure.configmechanisms.ConfigType fcsType=new 
		com.evvalio.standardinfrastructure.configmechanisms.ConfigType("FullComponentSpecification", fcsDep, converter, vdbs);
		
		registry.register(fcsType);
		
		ConfigTypeDependency platDep[]={
				new PlatformOSDependency(),
				new PlatformProcessorDependency(),
				scope,
				area,
				config,
				new OperationExtensionProfileCardOperationDependency(),
				new OperationExtensionProfileSourcedFunctionDependency(),
				new CommonDataSuplySourcedFunctionDependency()
		};
		
		// PlatformType uses the shared dependencies plus the OS and processor links, but no
		// security data set dependency.
		ConfigType platType=new
		ConfigType("PlatformType", platDep, converter, vdbs);
		
		registry.register(platType);
		
		ConfigTypeDependency prodDep[]={
				new ProductPartDependency(),
				new ProductFCSDependency(),
				new SecurityDataSetDependency(),
				scope,
				area,
				config,
				new OperationExtensionProfileCardOperationDependency(),
				new OperationExtensionProfileSourcedFunctionDependency(),
				new CommonDataSuplySourcedFunctionDependency()			
		};
		
		ConfigType pmaProductType=new 
		ConfigType("PMAProduct", prodDep, converter, vdbs);
		
		registry.register(pmaProductType);
		
		ConfigTypeDependency busprodDep[]={
				new BusinessProductProductDependency(),
				new ConfigurationDependency(),
				new ScopeDependency(),
				new AreaDependency()
		};
		
		// BusinessProduct is one of the two types stored through the non-versionable store.
		ConfigType busprodType=new 
		ConfigType("BusinessProduct", busprodDep, converter, nvdbs);
		
		registry.register(busprodType);
		
		// Processor, OS, DataFunction and CardOperation each declare only the three shared
		// dependencies.
		ConfigTypeDependency procDep[]={
				scope,
				area,
				config
		};
		
		ConfigType procType=new
				ConfigType("Processor", procDep, converter, vdbs);
		
		registry.register(procType);
		
		ConfigTypeDependency osDep[]={
				scope,
				area,
				config
			};
			
		ConfigType osType=new 
				ConfigType("OS", osDep, converter, vdbs);
			
		registry.register(osType);
			
		// PMAProductPart has the longest dependency list after Application: ten entries linking
		// sourced functions, platforms, applications and security data sets.
		ConfigTypeDependency partDep[]={
				new PartSourcedFunctionDependency(),
				new BusAppPlatformDependency(),
				new PartApplicationDependency(),
				new SecurityDataSetDependency(),
				scope,
				area,
				config,
				new OperationExtensionProfileCardOperationDependency(),
				new OperationExtensionProfileSourcedFunctionDependency(),
				new CommonDataSuplySourcedFunctionDependency()				
		};
					
		ConfigType partType=new
				ConfigType("PMAProductPart", partDep, converter, vdbs);
					
		registry.register(partType);
		
		ConfigTypeDependency dfDep[]={
				scope,
				area,
				config
		};

		ConfigType dfType=new
				ConfigType("DataFunction", dfDep, converter, vdbs);

		registry.register(dfType);

		// SourcedFunction adds only its link to DataFunction, which is registered just before it.
		ConfigTypeDependency sfDep[]={
				new SourcedFunctionDataFunctionDependency(),
				scope,
				area,
				config
		};

		ConfigType sfType=new
				ConfigType("SourcedFunction", sfDep, converter, vdbs);

		registry.register(sfType);
		
		// Application has eleven dependencies, including its platform, sourced function and applet
		// code links.
		ConfigTypeDependency appDep[]={
				scope,
				area,
				config,
				new SecurityDataSetDependency(),
				new OperationExtensionProfileCardOperationDependency(),
				new OperationExtensionProfileSourcedFunctionDependency(),
				new ApplicationPlatformDependency(),
				new ApplicationSourcedFunctionDependency(),
				new ApplicationAppletCodeDependency(),
				new CommonDataSuplySourcedFunctionDependency()
		};

		ConfigType appType=new
				ConfigType("Application", appDep, converter, vdbs);

		registry.register(appType);
		
		ConfigTypeDependency dataContextsDep[]={
				scope,
				area,
				config,
				new DataContextScopeDependency(),
				new DataContextAreaDependency()
		};
		
		// DataContext is the second non-versionable type, and it adds its own scope and area
		// dependencies to the shared ones.
		ConfigType dataContextType=
			new ConfigType("DataContext",dataContextsDep,converter,nvdbs);

		registry.register(dataContextType);
		
		ConfigTypeDependency cardOperationDep[]={
				scope,
				area,
				config
		};

		ConfigType cardOperationType=
			new ConfigType("CardOperation",cardOperationDep,converter,vdbs);

		registry.register(cardOperationType);
		
		
	}

}
