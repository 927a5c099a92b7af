package com.evvalio.pma.miscellaneous;

import com.evvalio.pma.request.uploadrequest.CardEvent;
import com.evvalio.pma.utils.PmaException;

/**
 * DuplicateExternalTrnException is thrown when the TrackingId of a CardEvent
 * is not unique.
 */
public class DuplicateExternalTrnException extends PmaException
{

	private CardEvent cardEvent = null;

	private String trackingReference = null;

	/**
	 * Constructor of DuplicateExternalTrnException
	 * 
	 * @param cardEvent
	 *            cardEvent containing non-unique trackingId
	 */
	public DuplicateExternalTrnException ( CardEvent cardEvent )
	{
		super ( "External TRN is not unique : " + cardEvent.getTrackingId() );
		this.cardEvent = cardEvent;
		// The tracking id is read once here; later changes to the event do not change the value
		// kept here.
		this.trackingReference = cardEvent.getTrackingId();
	}
	
	/**
	 * getter of cardEvent within the exception 
	 * @return cardEvent within the exception 
	 */
	public CardEvent getCardEvent()
	{
		return cardEvent;
	}
	
	/**
	 * getter of trackingReference within the exception
	 * @return trackingReference within the exception 
	 */
	public String getTrackingReference()
	{
		return trackingReference;
	}

}
