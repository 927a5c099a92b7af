package com.evvalio.pma.platform;

import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This class automates processing of platform-specific data sent by a bureau
 * with a delivery package that is being loaded from the POES queue. It calls
 * both the platform packager and the card broker, giving them the ability to 
 * link data to created objects. 
 *
 */
public class PlatformSpecificBureauDataInterpreter
	implements PlatformSpecificDataInterpreter
{

	/**
	 * The class has no state, so one instance can serve any number of calls.
	 */
	public PlatformSpecificBureauDataInterpreter ()
	{
	}

	/** 
	 * @see com.evvalio.pma.platform.PlatformSpecificDataInterpreter#interpretPlatformSpecificData(UnitOfWork, FullComponentSpecification, DataStore, DataStore)
	 */
	public void interpretPlatformSpecificData(UnitOfWork uow, FullComponentSpecification cardProfile, DataStore request, DataStore cardData) throws ExtensionException
	{
		// get the packager for this delivery
		Packager packager = cardProfile.getPlatformType().getPackager();
		
		// call the method on the packager
		packager.saveBureauPSData(uow, request, cardData);
		
		// get the card broker for this card profile
		CardBroker cardBroker = cardProfile.getCardBroker();
		// The broker runs after the packager, so if the packager throws, the broker is never
		// called. Both calls share the same unit of work, so their changes are committed or rolled
		// back together.
		cardBroker.saveBureauPSData(uow, request, cardData);
	}
	

}
