package com.evvalio.pma.consignment.accountdeletion.listener;

import com.evvalio.pma.consignment.Consignment;

import org.apache.log4j.Logger;

/**
 *
 * <code>ParsingAccountDeletionConsignmentEvent</code> Parsing Event specialization for Consignments
 * This event describes an error that occurred when parsing a consignment element.
 *
 */
public class ParsingAccountDeletionConsignmentEvent extends AccountDeletionConsignmentEvent {

    /**
     * The LOG4J logger.
     */
    private static final Logger logger = Logger.getLogger(ParsingAccountDeletionConsignmentEvent.class);

    /**
     * Determine the element type as <code>File</code>.
     */
    public static final int FILE = 0;

    /**
     * Determine the element type as <code>Record</code>.
     */
    public static final int RECORD = 1;

    /**
     * Determines the element type of the event.
     */
    private int elementType;

    /**
     * Determines the <code>elementId</code> detais.
     */
    private String elementId;

    /**
     * Determines the <code>majorCode</code> details.
     */
    private int majorCode;

    /**
     * Determines the <code>minorCode</code> details.
     */
    private int minorCode;

    /**
     * Determines the error message of the event.
     */
    private String errorMessage;

    /**
     * This constructor instantiates this class.
     * 
     * @param consignment The parent <code>AccountDeletionConsignment</code>.
     * @param elementType The <code>AccountDeletionConsignment</code> elementType.
     * @param elementId The <code>AccountDeletionConsignment</code> elementId.
     * @param majCode The <code>AccountDeletionConsignment</code> majorCode.
     * @param minCode The <code>AccountDeletionConsignment</code> minorCode.
     * @param message The <code>AccountDeletionConsignment</code> errorMessage.
     */
    public ParsingAccountDeletionConsignmentEvent(Consignment consignment, int elementType, String elementId, int majCode, int minCode, String message){
        // No event type is stored here; getEventType is overridden to report the parsing type
        // instead.
        logger.trace("Enter ParsingAccountDeletionConsignmentEvent...");
        this.consignment = consignment;
        this.elementType = elementType;
        this.elementId = elementId;
        this.majorCode = majCode;
        this.minorCode = minCode;
        this.errorMessage = message;
        logger.trace("Exit ParsingAccountDeletionConsignmentEvent...");
    }

    /**
     * This method gets called to retrieve the event Type of the event.
     * 
     * @return the event Type that constitutes the Event.
     */
    @Override
    public int getEventType(){
        // Fixed at 7 whatever the superclass field holds, so every parsing event reports as a
        // parsing event.
        return PARSING_ACCOUNT_DELETION_CONSIGNMENT_EVENT;
    }

    /**
     * This method gets called to retrieve the element Type of the event.
     * 
     * @return the element Type that constitutes the Event.
     */
    public int getElementType() {
        return elementType;
    }

    /**
     * This method gets called to retrieve the element id of the event.
     * 
     * @return the element id that constitutes the Event.
     */
    public String getElementId() {
        return elementId;
    }

    /**
     * This method gets called to retrieve the error message of the event.
     * 
     * @return the error message of the Event.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * This method gets called to retrieve the major code of the event.
     * 
     * @return the major code of the Event.
     */
    public int getMajorCode() {
        return majorCode;
    }

    /**
     * This method gets called to retrieve the minor code of the event.
     * 
     * @return the minor code of the Event.
     */
    public int getMinorCode() {
        return minorCode;
    }
}
