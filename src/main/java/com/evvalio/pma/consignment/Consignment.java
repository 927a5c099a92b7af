package com.evvalio.pma.consignment;

import com.evvalio.standardinfrastructure.multiissuer.Area;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * A consignment is a batch of provider requests, tracked through creation, validation and
 * processing, with its errors recorded against it.
 */
public interface Consignment {

    public BigDecimal getPrimaryKey();

    public Area getArea();
    
    String getRequestSourceID();

    /**
     * The owner ID is a plain int, so implementations return a value even when no owner is
     * recorded.
     */
    int getOwnerId();
    
    boolean isComplete();
    
    boolean hasTerminalError();
    
    String getSourceFilename();

    String getSourceRequest();

    /**
     * Gets an iterator containing tracking details for all
     * of the provider requests
     * @return An iterator containing tracking details for all
     * of the provider requests
     */
    public Iterator getRequests();

    /**
     * Gets an iterator collection of provider errors
     * for this consignment
     * @return An iterator collection of provider errors
     * for this consignment
     */
    public Iterator getProviderErrors();
    
    /**
     * Checks if the consignment is currently waiting
     * @return True is the consignment is currently waiting
     */
    public boolean isWaiting();

    /**
     * Creation, validation and processing each have their own completion flag, separate from
     * isComplete.
     */
    public boolean isCreationComplete();

    public boolean isValidationComplete();

    public boolean isProcessingComplete();

    /**
     * Gets the number of validated requests for this consignment
     * @return the number of validated requests for this consignment
     */
    public int getValidatedRequestsCount();

    /**
     * Gets the number of provided requests for this consignment
     * @return the number of provided requests for this consignment
     */
    public int getProvidedRequestsCount();

    /**
     * Gets the number requests currently created for this consignment
     * @return the number requests currently created for this consignment
     */
    public int getCreatedRequestsCount();

    /**
     * The successful and failed counts cover provided requests and are reported separately from
     * the created, validated and provided counts.
     */
    public int getSuccessfulRequestsCount();

    public int getFailedRequestsCount();
}
