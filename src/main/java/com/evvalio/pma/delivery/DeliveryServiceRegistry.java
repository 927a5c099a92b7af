/*
 * Contract for looking up DeliveryService instances by name, plus one default service held apart
 * from the named entries.
 */
package com.evvalio.pma.delivery;

public interface DeliveryServiceRegistry {
	
	public boolean hasDeliveryService(String dsName);
	
	public DeliveryService getDeliveryService(String dsName);
	
	public void addDeliveryService(String dsName, DeliveryService ds);
	
	public void removeDeliveryService(String dsName);
	
	public DeliveryService getDefaultDeliveryService();
	
	public void setDefaultDeliveryService(DeliveryService ds);
	

}
