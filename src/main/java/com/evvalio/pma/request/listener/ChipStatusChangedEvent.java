/*
 * Adds the chip's previous and new status codes and the affected soft card to the generic request
 * event. The constructor sets only the inherited fields. The two statuses stay 0 and the card
 * stays null until their setters are called.
 */
package com.evvalio.pma.request.listener;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.request.Request;

/**
 *  A RequestEvent used to indicate that a chip status has changed
 */  
public class ChipStatusChangedEvent extends RequestEvent
{
	
	private int previousStatus;
	private int newStatus;
	private SoftCard softCard;
	
	/**
	 * The type code is taken as given, not fixed to CHIP_STATUS_CHANGED.
	 */
	public ChipStatusChangedEvent(Request request, boolean success,int eventType){
		super(request,success,eventType);
	}

	public int getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(int newStatus) {
		this.newStatus = newStatus;
	}

	public int getPreviousStatus() {
		return previousStatus;
	}

	public void setPreviousStatus(int previousStatus) {
		this.previousStatus = previousStatus;
	}
	
	public SoftCard getSoftCard(){
		return softCard;
	}
	
	public void setSoftCard(SoftCard card){
		this.softCard=card;
	}
	

}
