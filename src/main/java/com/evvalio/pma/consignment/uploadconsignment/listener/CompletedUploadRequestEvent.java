/*
 * Event carrying a consignment together with one UploadManifestRequest, reported as
 * COMPLETED_UPLOAD_REQUEST_EVENT; getRequest hands that request back to listeners.
 */
package com.evvalio.pma.consignment.uploadconsignment.listener;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;

public class CompletedUploadRequestEvent extends UploadConsignmentEvent {

    /**
     * Null only when the constructor is given a null request.
     */
    private UploadManifestRequest request = null; 
    
    public CompletedUploadRequestEvent(Consignment consignmentSource, UploadManifestRequest completedRequest) {
        consignment = consignmentSource;
        request = completedRequest;
    }

    public int getEventType() {
        return COMPLETED_UPLOAD_REQUEST_EVENT;
    }

    public UploadManifestRequest getRequest() {
        return request;
    }
    
}
