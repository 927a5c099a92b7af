package com.evvalio.pma.platform;

import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Provides a common interface for a delegate objects that is used by the platform to interpret data from a 
 * request and store it. The platform delegates certain tasks to different kinds of interpreter
 * depending on where the data originated from:
 * 1) A request to upload.
 * 2) Update of a card profile.
 * 3) A card issuance request.
 * 4) From the bureau data available on a delivery package.
 *
 */
public interface PlatformSpecificDataInterpreter
{

	/**
	 * This method allows the implementor of the interface to store the platform specific
	 * data submitted to the platform component processor. The dataholders that are
	 * supplied contain the raw incoming HTTPRequestHolder and an
	 * IssuerHolder assigned to the issuer referenced in the request data.
	 * @param uow The current Eclipselink UnitOfWork
	 * @param requestData a dataholder containing the platform-specific applet data submitted in the request
	 * @param issuerData a dataholder containing data for the issuer of this application
	 * @throws ExtensionException
	 */
	public void interpretPlatformSpecificData(UnitOfWork uow, FullComponentSpecification cardProfile, DataStore requestData, DataStore issuerData) throws ExtensionException;
}
