package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.card.stageddelivery.StagedDelivery;

public class SoftCardDeliveryPackageDeliveredEvent extends SoftCardEventBase
		implements SoftCardEvent {
	
	/**
	 * Both fields are stored by reference and never reassigned, and either may be null if the
	 * caller passes null.
	 */
	private ResultOfStagedDelivery stageddeliveryresult;
	private StagedDelivery stageddelivery;

	/**
	 * This event denotes that a staged delivery has been processed, together with the result
	 * of that delivery.
	 */
	public SoftCardDeliveryPackageDeliveredEvent(SoftCard sc, StagedDelivery staged, ResultOfStagedDelivery result) {
		// The constructor takes the staged delivery before the result, while the fields are stored
		// in the opposite order.
		super(sc);
		this.stageddeliveryresult = result;
		this.stageddelivery = staged;
	}
	
	/**
	 * This will return the result of the staged delivery.
	 * @return the result of the staged delivery
	 */
	public ResultOfStagedDelivery getStagedDeliveryResult() {
		return this.stageddeliveryresult;
	}
	
	/**
	 * This will return the staged delivery this event refers to.
	 * 
	 * @return the staged delivery
	 */
	public StagedDelivery getStagedDelivery() {
		return this.stageddelivery;
	}

}
