package com.evvalio.pma.request.data;

import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.request.Request;

/**
 * Lets callers pick the factory hook by request kind without branching on the kind themselves.
 */
public interface CustomerSpecificDataInterpreter
{

    /**
     * Interpret customer specific data based on the factory type passed
     * @param factory CustomerSpecificDataFactory
     * @param request Request
     * @param deliverypackage DeliveryPackageHolder
     */
    void interpretCustomerSpecificData(CustomerSpecificDataFactory factory, Request request, 
        DeliveryPackageHolder deliverypackage);
    
}
