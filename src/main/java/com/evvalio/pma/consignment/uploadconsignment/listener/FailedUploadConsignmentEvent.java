/*
 * Event carrying a consignment and the ProviderException that failed it, typed
 * FAILED_UPLOAD_CONSIGNMENT_EVENT; the state classes send it when a provider error is terminal or
 * the inbound file cannot be copied.
 */
package com.evvalio.pma.consignment.uploadconsignment.listener;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.consignment.provision.ProviderException;

public class FailedUploadConsignmentEvent extends UploadConsignmentEvent {
	
    private ProviderException providerexception;

    public FailedUploadConsignmentEvent(Consignment consignmentSource,ProviderException pe) {
        consignment = consignmentSource;
        providerexception = pe;
    }
    
    public int getEventType() {
        return FAILED_UPLOAD_CONSIGNMENT_EVENT;
    }

    public ProviderException getProviderException() {
        return providerexception;
    }
}
