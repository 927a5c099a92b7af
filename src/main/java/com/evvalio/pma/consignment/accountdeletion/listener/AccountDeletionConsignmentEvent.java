package com.evvalio.pma.consignment.accountdeletion.listener;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.consignment.provision.ProviderException;

/**
 * class <code>AccountDeletionConsignmentEvent</code> Event class, to capture the consignment status
 *
 *
 */
public class AccountDeletionConsignmentEvent {

    /**
     * Determine the initial account deletion consignment event type.
     */
    public static int INITIAL_ACCOUNT_DELETION_CONSIGNMENT_EVENT = 1;

    /**
     * Determine the account deletion consignment event type.
     */
    public static int CREATED_ACCOUNT_DELETION_CONSIGNMENT_EVENT = 2;

    /**
     * Determine the account deletion consignment event type.
     */
    public static int PROCESSED_ACCOUNT_DELETION_CONSIGNMENT_EVENT = 3;

    /**
     * Determine the account deletion consignment event type.
     */
    public static int COMPLETED_ACCOUNT_DELETION_CONSIGNMENT_EVENT = 4;

    /**
     * Determine the account deletion consignment event type.
     */
    public static int COMPLETED_ACCOUNT_DELETION_REQUEST_EVENT = 5;

    /**
     * Determine the account deletion consignment event type.
     */
    public static int VALIDATED_ACCOUNT_DELETION_CONSIGNMENT_EVENT = 6;

    /**
     * Determine the account deletion consignment event type.
     */
    public static int PARSING_ACCOUNT_DELETION_CONSIGNMENT_EVENT = 7;

    /**
     * Determine the account deletion consignment event type.
     */
    public static int FAILED_ACCOUNT_DELETION_CONSIGNMENT_EVENT = 8;

    /**
     * Determines the <code>AccountDeletionConsignment</code> details.
     */
    protected Consignment consignment = null;

    /**
     * Set only by the three-argument constructor; it is null for events built any other way.
     */
    private ProviderException providerexception;
    
    /**
     * Determines the  <code>AccountDeletionConsignment</code> event.
     */
    private int eventType;

    /**
     * This is the default constructor instantiates the object.
     */
    public AccountDeletionConsignmentEvent() {}

    /**
     * This constructor instantiates this class with the the <code>AccountDeletionConsignment</code> and the <code>eventType</code> .
     * 
     * @param consignment The <code>AccountDeletionConsignment</code> details.
     * @param eventType The associated  <code>AccountDeletionConsignment</code> event.
     */
    public AccountDeletionConsignmentEvent(Consignment consignment, int eventType){
        // The event type is not checked against the constants above; any int is accepted.
        this.consignment = consignment;
        this.eventType = eventType;
    }

    /**
     * This constructor instantiates this class with the the <code>AccountDeletionConsignmentEvent</code>.
     * 
     * @param consignment The <code>AccountDeletionConsignment</code> details.
     * @param pe The <code>ProviderException</code> details.
     * @param eventType The  <code>AccountDeletionConsignment</code> event .
     */
    public AccountDeletionConsignmentEvent(Consignment consignment, ProviderException pe, int eventType){
        this.consignment = consignment;
        // May be null; listeners handling failed events should not assume a cause is present.
        this.providerexception = pe;
        this.eventType = eventType;
    }

    /**
     * This method gets called to the <code>AccountDeletionConsignment</code> details.
     * 
     * @return the <code>AccountDeletionConsignment</code>.
     */
    public Consignment getConsignment(){
        return this.consignment;
    }

    /**
     * This method gets called to the  <code>AccountDeletionConsignment</code> event.
     * 
     * @return Event Type for <code>AccountDeletionConsignment</code>.
     */
    public int getEventType(){
        return this.eventType;
    }

    /**
     * This method gets called to the  <code>ProviderException</code> details.
     * 
     * @return the <code>ProviderException</code>.
     */
    public ProviderException getProviderException(){
        return this.providerexception;
    }
}
