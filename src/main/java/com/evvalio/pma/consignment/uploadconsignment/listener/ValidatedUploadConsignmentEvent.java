/*
 * Event carrying a consignment, typed VALIDATED_UPLOAD_CONSIGNMENT_EVENT; it adds no data beyond
 * the consignment it was built with.
 */
package com.evvalio.pma.consignment.uploadconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class ValidatedUploadConsignmentEvent extends UploadConsignmentEvent {
	
    public ValidatedUploadConsignmentEvent(Consignment consignmentSource) {
        consignment = consignmentSource;
    }

    public int getEventType() {
        return VALIDATED_UPLOAD_CONSIGNMENT_EVENT;
    }

}
