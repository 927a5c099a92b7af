package com.evvalio.pma.card.listener;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.delivery.DeliveryPackageHolder;

public class SoftCardDeliveryPackageCreatedEvent extends SoftCardEventBase
		implements SoftCardEvent {

	/**
	 * Stored by reference, so a listener reaches the same holder the creator passed in.
	 */
	private DeliveryPackageHolder deliverypackage;

	/**
	 * An event to denote that a delivery package has been created. This gives the listener
	 * access to the delivery package.
	 * 
	 * @param sc the softcard
	 * @param deliverypackage the delivery package that was created
	 */
	public SoftCardDeliveryPackageCreatedEvent(SoftCard sc, DeliveryPackageHolder deliverypackage) {
		// Neither argument is checked, so a null package reaches listeners as null from
		// getDeliveryPackage.
		super(sc);
		this.deliverypackage = deliverypackage;
	}

	/**
	 * This will return the delivery package that was created.
	 * @return the delivery package
	 */
	public DeliveryPackageHolder getDeliveryPackage() {
		return this.deliverypackage;
	}

}
