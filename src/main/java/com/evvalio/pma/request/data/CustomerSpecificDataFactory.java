package com.evvalio.pma.request.data;

import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.request.Request;

/**
 * Process-wide holder for one factory; each request kind has its own hook.
 */
public abstract class CustomerSpecificDataFactory
{
    /**
     * Stays null until setInstance is called, so getInstance can return null.
     */
    private static CustomerSpecificDataFactory instance = null;

    /**
     * Set the factory instance to use
     * @param newInstance CustomerSpecificDataFactory
     */
    public static void setInstance(CustomerSpecificDataFactory newInstance) {
        instance = newInstance;
    }

    /**
     * Get the factory instance in use
     * @return CustomerSpecificDataFactory 
     */
    public static CustomerSpecificDataFactory getInstance() {
        return instance;
    }
    
    /**
     * Add any specific data required for a create request.
     * @param request Request
     * @param deliverypackage DeliveryPackageHolder
     */
    public abstract void addCreateRequestCustomerData(Request request, DeliveryPackageHolder deliverypackage);

    /**
     * Add any specific data required for a replace request.
     * @param request Request
     * @param deliverypackage DeliveryPackageHolder
     */
    public abstract void addReplaceRequestCustomerData(Request request, 
                                                       DeliveryPackageHolder deliverypackage);
    /**
     * Add any specific data required for a renew request.
     * @param request
     * @param deliverypackage
     */
    public abstract void addRenewRequestCustomerData(Request request, DeliveryPackageHolder deliverypackage);
}
