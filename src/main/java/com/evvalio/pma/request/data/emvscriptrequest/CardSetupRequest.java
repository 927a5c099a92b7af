/*
 * Groups a tracking reference with a Card and an Application. All three start null and are stored
 * and returned by reference, so changes made later to a held Card or Application show through this
 * object.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;

public class CardSetupRequest implements Serializable
{
	private String trackingRef = null;
	private Card card = null;
	private Application application = null;

	public CardSetupRequest()
    	{
        	super();
    	}

  	public String getTrackingRef() 
  	{ 
  		return trackingRef;
  	}
    	
  	public void setTrackingRef( String trackingRef )
  	{
  		this.trackingRef = trackingRef;
  	}
    	
  	public Card getCard() { return card; }
    	
  	public void setCard( Card card ) { this.card = card; }

  	public Application getApplication() { return application; }
    	
  	public void setApplication( Application application ) { this.application = application; }

  	
}
