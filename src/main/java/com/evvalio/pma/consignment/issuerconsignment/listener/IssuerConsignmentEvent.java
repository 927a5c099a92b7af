/*
 * Base for issuer consignment events: each subclass stores the consignment it reports and returns
 * one of the type codes below.
 */
package com.evvalio.pma.consignment.issuerconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public abstract class IssuerConsignmentEvent
{
	/**
	 * The seven codes are distinct, so a listener can branch on getEventType without instanceof
	 * checks.
	 */
	public static final int CREATED_ISSUER_CONSIGNMENT_EVENT = 1;
	public static final int PROCESSED_ISSUER_CONSIGNMENT_EVENT = 2;
	public static final int COMPLETED_ISSUER_CONSIGNMENT_EVENT = 3;
	public static final int VALIDATED_ISSUER_CONSIGNMENT_EVENT = 4;
	public static final int DELIVERY_PACKAGES_READY_EVENT = 5;
	public static final int FAILED_ISSUER_CONSIGNMENT_EVENT = 6;
	public static final int PARSING_ISSUER_CONSIGNMENT_EVENT = 7;
	
	/**
	 * Null until a subclass constructor assigns it.
	 */
	protected Consignment consignment = null;
	

    public Consignment getConsignment()
    {
    	return this.consignment;
    }    

     public abstract int getEventType();

}
