/*
 * Keeps two static registries of factory instances keyed by string id, one for providers and one
 * for validaters. It also declares the methods a concrete subclass must supply to build request
 * and context sources. Callers register an instance under an id with a set method and later fetch
 * it with the matching get method. The two maps are separate, so the same id may name a different
 * factory in each.
 */
package com.evvalio.pma.consignment.issuerconsignment;

import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public abstract class IssuerConsignmentFactory
{
	private static final Logger log = Logger.getLogger(IssuerConsignmentFactory.class);
	
    /**
     * Raw map from id to factory. ConcurrentHashMap lets registration and lookup run on different
     * threads, and it throws NullPointerException for a null id or instance.
     */
    private static ConcurrentHashMap providerFactories = new ConcurrentHashMap();
    private static ConcurrentHashMap validaterFactories = new ConcurrentHashMap();
    
    
    
    
    /**
     * Registering again under the same id replaces the earlier instance.
     */
    public static void setProviderInstance(String id,IssuerConsignmentFactory inst)
    {
        log.debug(" * setProviderInstance(..)");
        providerFactories.put(id,inst);
    }

    public static void setValidaterInstance(String id,IssuerConsignmentFactory inst)
    {
        log.debug("* setValidaterInstance(...)");
        validaterFactories.put(id,inst);
    }

    /**
     * Returns null when nothing was registered under id. The cast cannot fail, because only
     * IssuerConsignmentFactory values are put into the map.
     */
    public static IssuerConsignmentFactory getProviderInstance(String id)
    {
        log.debug("* getProviderInstance(....)");
        return (IssuerConsignmentFactory)providerFactories.get(id);
    }

    public static IssuerConsignmentFactory getValidaterInstance(String id)
    {
        log.debug("* getValidaterInstance(....)");
        return (IssuerConsignmentFactory)validaterFactories.get(id);
    }



	// Provider
	public abstract RequestProvider issuerConsignmentFileRequestSource(String resource,
									String providerid,String contextproviderid,SharedWorkflowContext swfc);

	/**
	 * Same as the overload above, with an extra chunksize passed through to the implementation.
	 */
	public abstract RequestProvider issuerConsignmentFileRequestSource(String resource,String providerid,
								String contextproviderid,int chunksize,SharedWorkflowContext swfc);	
	
	public abstract ContextProvider issuerConsignmentFileContextSource(IssuerConsignmentDriver driver,
									SharedWorkflowContext swfc);


	// Validater
	public abstract RequestProvider issuerConsignmentXMLRequestSource(String resource,String providerid,String contextproviderid,SharedWorkflowContext swfc);
	
	public abstract ContextProvider issuerConsignmentXMLContextSource(IssuerConsignmentDriver driver,SharedWorkflowContext swfc);
	

}
