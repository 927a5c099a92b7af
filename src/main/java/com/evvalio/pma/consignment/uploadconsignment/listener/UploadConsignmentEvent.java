/*
 * Base for the upload consignment events: each subclass sets the protected consignment field in
 * its constructor and returns one of the type codes below, which lets listeners pick out the
 * events they handle.
 */
package com.evvalio.pma.consignment.uploadconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public abstract class UploadConsignmentEvent {

	/**
	 * One code per event subclass; getEventType reads the current static value on each call.
	 */
	public static int INITIAL_UPLOAD_CONSIGNMENT_EVENT   = 1;
    public static int CREATED_UPLOAD_CONSIGNMENT_EVENT   = 2;
    public static int PROCESSED_UPLOAD_CONSIGNMENT_EVENT = 3;
    public static int COMPLETED_UPLOAD_CONSIGNMENT_EVENT = 4;
    public static int COMPLETED_UPLOAD_REQUEST_EVENT     = 5;
    public static int VALIDATED_UPLOAD_CONSIGNMENT_EVENT = 6;
    public static int PARSING_UPLOAD_CONSIGNMENT_EVENT   = 7;
    public static int FAILED_UPLOAD_CONSIGNMENT_EVENT    = 8;

    protected Consignment consignment = null;

    public Consignment getConsignment() {
        return consignment;
    }

    public abstract int getEventType();

}
