/*
 * Turns a delivery status string into one of three int codes and keeps that code.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;

public class ScriptDeliveryStatus implements Serializable
{
    public final static int DELIVERY_SUCCEEDED = 0x01;
    public final static int DELIVERY_FAILED_SCRIPT_RESTAGED = 0x02;
    public final static int DELIVERY_FAILED = 0x03;
    
    public final static String DELIVERY_SUCCESSFUL = "DELIVERY SUCCEEDED";
    public final static String DELIVERY_FAILED_RESTAGED = "DELIVERY FAILED SCRIPT RESTAGED";
    public final static String DELIVERY_STATUS_FAILED = "DELIVERY FAILED";
    
	/**
	 * Stays 0 until setDeliveryStatus runs, and 0 matches none of the three codes.
	 */
	private int deliveryStatus;	// DELIVERY_SUCCEEDED, DELIVERY_FAILED_SCRIPT_RESTAGED or DELIVERY_FAILED
	
	/**
	 * Trims, then matches exactly and case-sensitively. " DELIVERY SUCCEEDED " gives 1 and
	 * "DELIVERY FAILED SCRIPT RESTAGED" gives 2. Any other text gives 3, including "delivery
	 * succeeded" or an empty string. A null argument throws NullPointerException at trim.
	 */
	public void setDeliveryStatus( String sStatus )
	{
		if ( sStatus.trim().equals( DELIVERY_SUCCESSFUL ) )
		{
			deliveryStatus = DELIVERY_SUCCEEDED;
		}
		else if ( sStatus.trim().equals( DELIVERY_FAILED_RESTAGED ) )
		{
			deliveryStatus = DELIVERY_FAILED_SCRIPT_RESTAGED;
		}
		else
		{
			deliveryStatus = DELIVERY_FAILED;
		}		
	}
	
	public int getDeliveryStatus() { return deliveryStatus; }

}
