/*
 * Event that CompletedUploadConsignmentState sends after stamping the completion time; it carries
 * the consignment and reports code COMPLETED_UPLOAD_CONSIGNMENT_EVENT.
 */
package com.evvalio.pma.consignment.uploadconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class CompletedUploadConsignmentEvent extends UploadConsignmentEvent {

    public CompletedUploadConsignmentEvent(Consignment consignmentSource) {
        consignment = consignmentSource;
    }

    public int getEventType() {
        return COMPLETED_UPLOAD_CONSIGNMENT_EVENT;
    }
}
