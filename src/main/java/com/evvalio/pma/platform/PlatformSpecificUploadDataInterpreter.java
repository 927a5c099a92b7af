package com.evvalio.pma.platform;

import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This class automates processing of platform-specific data sent by an issuer
 * with an application upload request. It calls
 * both the platform packager and the card broker, giving them the ability to 
 * link data to created objects. 
 *
 */
public class PlatformSpecificUploadDataInterpreter
	implements PlatformSpecificDataInterpreter
{
	/**
	 * Constructor for PlatformSpecificUploadDataInterpreter
	 */
	public PlatformSpecificUploadDataInterpreter ()
	{
	}

	/** 
	 * @see com.evvalio.pma.platform.PlatformSpecificDataInterpreter#interpretPlatformSpecificData(UnitOfWork, FullComponentSpecification, DataStore, DataStore)
	 */
	public void interpretPlatformSpecificData(UnitOfWork uow, FullComponentSpecification cardProfile, DataStore request, DataStore cardData) throws ExtensionException
	{
		// get the packager for this card profile
		Packager packager = cardProfile.getPlatformType().getPackager();
		
		// call the method on the packager
		packager.saveUploadPSData(uow, request, cardData);
		
		// get the card broker for this card profile
		CardBroker cardBroker = cardProfile.getCardBroker();
		// The broker is called only if the packager does not throw. Both calls use the same unit
		// of work, so their changes are committed or rolled back together by the caller.
		cardBroker.saveUploadPSData(uow, request, cardData);
	}

}
