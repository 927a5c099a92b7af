/*
 * Handles create requests by passing the request and delivery package to the given factory's
 * addCreateRequestCustomerData; the factory supplies the customer-specific data.
 */
package com.evvalio.pma.request.data;

import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.request.Request;

public class CustomerCreateDataInterpreter implements
        CustomerSpecificDataInterpreter
{

    public CustomerCreateDataInterpreter()
    {
        super();
    }

    public void interpretCustomerSpecificData(
            CustomerSpecificDataFactory factory, Request request,
            DeliveryPackageHolder deliverypackage)
    {
        factory.addCreateRequestCustomerData(request, deliverypackage);
    }
}
