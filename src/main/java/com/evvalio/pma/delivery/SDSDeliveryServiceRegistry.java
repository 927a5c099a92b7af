/*
 * Implements the registry as one lazily created instance backed by a Hashtable keyed by name.
 * Every method is synchronized, so lookups and changes from different threads do not interleave.
 * Adding a name already present, or getting or removing an absent one, throws
 * IllegalArgumentException. The default service is stored apart from the table and may be null.
 */
package com.evvalio.pma.delivery;

import java.util.Hashtable;

public class SDSDeliveryServiceRegistry implements DeliveryServiceRegistry {
	
	private Hashtable deliveryservice_store = new Hashtable();
	private static SDSDeliveryServiceRegistry  m_instance = null;	
	private DeliveryService defaultservice = null;
	
	
	private SDSDeliveryServiceRegistry() {
	}

	/**
	 * The static lock makes sure concurrent first calls create a single instance.
	 */
	public static synchronized SDSDeliveryServiceRegistry getInstance() {
		if (m_instance == null) {
			m_instance = new SDSDeliveryServiceRegistry();
		}
		return m_instance;
	}

	public synchronized boolean hasDeliveryService(String name)
	{
		return deliveryservice_store.containsKey(name);
	}

	public synchronized DeliveryService getDeliveryService(String name)
	{
		DeliveryService ds = (DeliveryService)deliveryservice_store.get(name);
		
		if(ds == null)
			throw new IllegalArgumentException("DeliveryService " + name + " cannot be found in the registry");		
		
		return ds;
	}
	
	public synchronized void addDeliveryService(String name, DeliveryService ds)
	{
		// Hashtable also throws NullPointerException for a null name or a null service.
		if(deliveryservice_store.get(name) != null)
			throw new IllegalArgumentException("DeliveryService " + name + " already exists in the registry.");	
		
		deliveryservice_store.put(name,ds);
	}
	
	public synchronized void removeDeliveryService(String name)
	{
		DeliveryService ds = (DeliveryService)deliveryservice_store.get(name);
		
		if(ds == null)
			throw new IllegalArgumentException("DeliveryService " + name + " cannot be found in the registry.");	
		
		deliveryservice_store.remove(name);
	}
	
	public synchronized DeliveryService getDefaultDeliveryService()
	{
		return defaultservice;
	}
	
	/**
	 * The default does not need to be registered under any name, and null clears it.
	 */
	public synchronized void setDefaultDeliveryService(DeliveryService ds)
	{
		defaultservice = ds;
	}	

}
