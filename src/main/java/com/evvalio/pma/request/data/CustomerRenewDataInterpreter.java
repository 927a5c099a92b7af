/*
 * Handles renew requests by passing the request and delivery package to the given factory's
 * addRenewRequestCustomerData; the factory supplies the customer-specific data.
 */
package com.evvalio.pma.request.data;

import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.request.Request;

public class CustomerRenewDataInterpreter implements
        CustomerSpecificDataInterpreter
{

    public CustomerRenewDataInterpreter()
    {
        super();
    }

    public void interpretCustomerSpecificData(
            CustomerSpecificDataFactory factory, Request request,
            DeliveryPackageHolder deliverypackage)
    {
        factory.addRenewRequestCustomerData(request, deliverypackage);
    }
}
