/*
 * Event carrying a consignment, typed CREATED_UPLOAD_CONSIGNMENT_EVENT;
 * CreatedUploadConsignmentState sends it once request creation ends without a terminal error.
 */
package com.evvalio.pma.consignment.uploadconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class CreatedUploadConsignmentEvent extends UploadConsignmentEvent {

    public CreatedUploadConsignmentEvent(Consignment consignmentSource) {
        consignment = consignmentSource;
    }

    public int getEventType() {
        return CREATED_UPLOAD_CONSIGNMENT_EVENT;
    }
}
