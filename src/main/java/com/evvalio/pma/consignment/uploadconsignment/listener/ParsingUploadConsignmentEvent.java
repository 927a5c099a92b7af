/*
 * Event describing a parsing problem in a consignment: which kind of element it concerns (a whole
 * file or one record), that element's identifier, a major and a minor code and a message, all
 * fixed at construction and typed PARSING_UPLOAD_CONSIGNMENT_EVENT.
 */
package com.evvalio.pma.consignment.uploadconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class ParsingUploadConsignmentEvent extends UploadConsignmentEvent {

    /**
     * Values meant for the element type argument; the constructor stores whatever int it is given
     * without checking it against these.
     */
    public static final int FILE              = 0;
    public static final int RECORD            = 1;

    private int    element_type;
    private String element_id   = null;
    private String errormessage = null;
    private int    majorcode;
    private int    minorcode;

    public ParsingUploadConsignmentEvent(Consignment consignment, int elementtype, String elementid, int majcode, int mincode, String message) {

        this.consignment = consignment;
        element_type     = elementtype;
        element_id       = elementid;
        majorcode		 = majcode;
        minorcode		 = mincode;
        errormessage     = message;
    }

    public int getEventType() {
        return PARSING_UPLOAD_CONSIGNMENT_EVENT;
    }

    public int getElementType() {
        return element_type;
    }

    public String getElementId() {
        return element_id;
    }

    public String getErrorMessage() {
        return errormessage;
    }
    
    public int getMajorCode() {
    	return majorcode;
    }
    
    public int getMinorCode() {
    	return minorcode;
    }
}
