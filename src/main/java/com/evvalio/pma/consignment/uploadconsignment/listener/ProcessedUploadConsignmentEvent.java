/*
 * Event carrying a consignment, typed PROCESSED_UPLOAD_CONSIGNMENT_EVENT; listeners can tell it
 * apart from the other events only by that code or its class.
 */
package com.evvalio.pma.consignment.uploadconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class ProcessedUploadConsignmentEvent extends UploadConsignmentEvent {
	
    public ProcessedUploadConsignmentEvent(Consignment consignmentSource) {
        consignment = consignmentSource;
    }

    public int getEventType() {
        return PROCESSED_UPLOAD_CONSIGNMENT_EVENT;
    }

}
