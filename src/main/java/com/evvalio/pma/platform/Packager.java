package com.evvalio.pma.platform;

import com.evvalio.pma.application.CardApplet;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Packager.
 * This interface defines the methods that should be implemented by each Packager.
 */
public interface Packager
{
    /**
     * Constant string giving the name of the binding between Packager and Card Broker.
     */
    public static final String CARD_ID = "CardID";

    /**
     * A Packager instance that does nothing. This acts as a place holder if no Packager is required.
     */
    public static final NopPackager nopPackager = new NopPackager();
    
    /**
     * Notifies the delivery processor that a new package is going to be started. The Packager
     * will be given the delivery package object that was initially passed to it via the
     * platform and is being managed. Along with this is a datastore containing the original
     * platform data sent by the client. This platform data can be used in its raw format to 
     * carry out additional tasks. The Packager should extract its related information from this
     * to allow saving. This information should be saved on the delivery package block.  
     * 
     * @param uow a (nested) Eclipselink UnitOfWork that will be used to manage database transactions.
     * @param deliveryPackage the delivery package that is being managed for this platform. The
     * Packager will be responsible for saving to this delivery package..
     * @param specificDataHolder the platform-specific raw data passed by the client in the order.
     * @throws PackagerException if something goes wrong while creating the delivery package object.
     */
    public void startDeliveryPackage (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, DataStore specificDataHolder) throws PackagerException;
    
    /**
     * Notifies the delivery processor that the object passed to startDeliveryPackage() is now
     * being finished. No more modifications need to be made to this delivery package, and no
     * more actions will be carried out over it. Once this method returns, the datastore can
     * be discarded.
     * 
     * @param uow a (nested) Eclipselink UnitOfWork that will be used to manage database transactions.
     * @param deliveryPackage the delivery package that is being managed for this platform. The
     * Packager will be responsible for saving to this delivery package..
     * @param specificDataHolder the platform-specific raw data passed by the client in the order.
     * @throws PackagerException if something goes wrong while finishing processing of the delivery package. 
     */
    public void finishDeliveryPackage (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, DataStore specificDataHolder) throws PackagerException;

    /**
     * Informs the delivery processor to load a new application into the card. 
     * If the details of the Application itself are needed to do this then the packager can use them from CardBorkerPackage.getApplication().
     * 
     * @param uow a (nested) Eclipselink UnitOfWork that will be used to manage database transactions.
     * @param deliveryPackage the delivery package that is being managed for this platform. The
     * Packager will be responsible for saving to this delivery package..
     * @param applet the Applet instance that is to be loaded to the card
     * @param appletIdentifier an identifier for the applet being loaded
     * @param  specificDataHolder the platform-specific raw data passed by the client in the order.
     * @throws PackagerException in case of a processing or storage error while loading.
     */
    public void addLoadAppletCommand (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, CardApplet applet, String appletIdentifier, DataStore specificDataHolder) throws PackagerException;
    
    /**
	 * Informs the delivery processor to delete an Applet from the card. This method will also be called when an applet package that provides libraries is deleted.   
     * @param uow a (nested) Eclipselink UnitOfWork that will be used to manage database transactions.
	 * @param deliveryPackage the delivery package that is being managed for this platform. The Packager will be responsible for saving to this delivery package..
	 * @param aid AID of the applet to be deleted
	 * @param  specificDataHolder the platform-specific raw data passed by the client in the order.
     * @throws PackagerException in case of a processing or storage error while deleting.
	 */
	public void addDeleteAppletCommand (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, String aid, String appletIdentifier, DataStore specificDataHolder) throws PackagerException;
	    
    /**
     * Informs the delivery processor to delete a duplicate applet from the card for a re-personalisation order. 
     * If the details of the Application itself are needed to do this then the packager can use them from CardBorkerPackage.getApplication().
     * 
     * @param uow a (nested) Eclipselink UnitOfWork that will be used to manage database transactions.
     * @param deliveryPackage the delivery package that is being managed for this platform. The
     * Packager will be responsible for saving to this delivery package..
     * @param applet the Applet instance that was loaded to the card and will be deleted
     * @param aid the AID of the application to be deleted.
     * @param appletIdentifier an identifier for the applet being deleted
     * @param  specificDataHolder the platform-specific raw data passed by the client in the order.
     * @throws PackagerException in case of a processing or storage error while loading.
     */
	public void addRePersoDeleteAppletCommand (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, CardApplet applet, String aid, String appletIdentifier, DataStore specificDataHolder) throws PackagerException;
    
    /**
     * Informs the delivery processor to re-load a duplicate applet into the card for a RePerso. 
     * If the details of the Application itself are needed to do this then the packager can use them from CardBorkerPackage.getApplication().
     * This will be called regardless of whether the card has been deleted or not, so the packager must take that into account when working out what it needs to do. 
     * 
     * @param uow a (nested) Eclipselink UnitOfWork that will be used to manage database transactions.
     * @param deliveryPackage the delivery package that is being managed for this platform. The
     * Packager will be responsible for saving to this delivery package..
     * @param applet the Applet instance that is to be loaded to the card
     * @param appletIdentifier an identifier for the applet being loaded
     * @param  specificDataHolder the platform-specific raw data passed by the client in the order.
     * @throws PackagerException in case of a processing or storage error while loading.
     */
	public void addRePersoLoadAppletCommand (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, CardApplet applet, String appletIdentifier, DataStore specificDataHolder) throws PackagerException;

	/**
	 * This method allows the implementor of the Packager interface to store the platform specific
	 * applet data submitted in an upload application request.
	 * The dataholders that are supplied contain the raw incoming HTTPRequestHolder and an
	 * IssuerHolder assigned to the issuer referenced in the request data.
	 * @param uow The current Eclipselink UnitOfWork
	 * @param request A dataholder containing the platform-specific applet data submitted in the upload request
	 * @param issuer A dataholder containing data for the issuer of this application
	 * @throws PackagerException
	 */
	public void saveUploadPSData(UnitOfWork uow,DataStore request, DataStore issuer) throws PackagerException;

	/**
	 * This method allows the implementor of the Packager interface to store the platform specific
	 * applet data submitted in an update card profile request. 
	 * The dataholders that are supplied contain the raw incoming HTTPRequestHolder and an
	 * IssuerHolder assigned to the issuer referenced in the request data.
	 * @param uow The current Eclipselink UnitOfWork
	 * @param request A dataholder containing the platform-specific applet data submitted in the update request
	 * @param issuer A dataholder containing data for the issuer of this application
	 * @throws PackagerException
	 */
	public void saveUpdatePSData(UnitOfWork uow, DataStore request, DataStore issuer) throws PackagerException;

	/**
	 * This method allows the implementor of the Packager interface to store the platform specific
	 * applet data submitted in a card issuance request.
	 * The dataholders that are supplied contain the raw incoming HTTPRequestHolder and an
	 * IssuerHolder assigned to the issuer referenced in the request data.
	 * @param uow The current Eclipselink UnitOfWork
	 * @param request A dataholder containing the platform-specific applet data submitted in the update request
	 * @param issuer A dataholder containing data for the issuer of this application
	 * @throws PackagerException
	 */
	public void saveIssuerPSData(UnitOfWork uow, DataStore request, DataStore issuer) throws PackagerException;

	/**
	 * This method allows the implementor of the Packager interface to store the platform specific
	 * applet data submitted by a bureau for this platform when loading delivery data from the
	 * POES. The datastores that are supplied contain the raw bureau data and an issuer
	 * datastore assigned to the issuer referenced in the request data 	
	 * @param uow The current Eclipselink UnitOfWork
	 * @param bureauData A dataholder containing the platform-specific applet data submitted by a bureau for this platform
	 * @param issuer A dataholder containing data for the issuer of this application
	 * @throws PackagerException
	 */
	public void saveBureauPSData(UnitOfWork uow, DataStore bureauData, DataStore issuer) throws PackagerException;

	/**
	 * A "do nothing" implementation of packager.
	 */
    public static class NopPackager implements Packager
    {
        /**
         * Every method here returns without touching the unit of work, the delivery package or the
         * datastores, so a platform with no packager adds no commands and saves nothing. A single
         * shared instance is enough because the class holds no state.
         */
        public void startDeliveryPackage (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, DataStore specificDataHolder)
        throws PackagerException
        {
            // do nothing
        }

        /**
         * Nothing is written at finish either, so the delivery package keeps only what other parts
         * of the platform put on it.
         */
        public void finishDeliveryPackage (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, DataStore specificDataHolder)
        throws PackagerException
        {
            // do nothing
        }
        
        /**
         * No load command is recorded, so the delivery package carries no platform-specific step
         * for this applet.
         */
        public void addLoadAppletCommand (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, CardApplet applet, String appletIdentifier, DataStore specificDataHolder)
        throws PackagerException
        {
            // do nothing
        }
        
        /**
         * No delete command is recorded; this also covers the case where a library package is
         * deleted.
         */
        public void addDeleteAppletCommand (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, String aid, String appletIdentifier, DataStore specificDataHolder)
        throws PackagerException
        {
            // do nothing
        }

    	/**
    	 * The re-personalisation delete is skipped, so nothing here removes a duplicate applet
    	 * before the reload.
    	 */
    	public void addRePersoDeleteAppletCommand (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, CardApplet applet, String aid, String appletIdentifier, DataStore specificDataHolder)
    			throws PackagerException
        {
            // do nothing
        }

 		/**
 		 * The re-personalisation load is skipped whether or not the earlier delete happened.
 		 */
 		public void addRePersoLoadAppletCommand (UnitOfWork uow, DeliveryPackageHolder deliveryPackage, CardApplet applet, String appletIdentifier, DataStore specificDataHolder)
    			throws PackagerException
        {
            // do nothing
        }

 		/**
 		 * Upload data is not stored by this packager; the card broker is still called by the
 		 * upload interpreter.
 		 */
 		public void saveUploadPSData(UnitOfWork uow, DataStore request, DataStore issuer) throws PackagerException
 		{
 			// do nothing
 		}

 		/**
 		 * Update data is not stored by this packager; the card broker is still called by the
 		 * update interpreter.
 		 */
 		public void saveUpdatePSData(UnitOfWork uow, DataStore request, DataStore issuer) throws PackagerException
 		{
 			// do nothing
 		}

 		/**
 		 * Issuance data is not stored by this packager; the card broker is still called by the
 		 * issuer interpreter.
 		 */
 		public void saveIssuerPSData(UnitOfWork uow, DataStore request, DataStore issuer) throws PackagerException
 		{
 			// do nothing
 		}

 		/**
 		 * Bureau data is not stored by this packager; the card broker is still called by the
 		 * bureau interpreter.
 		 */
 		public void saveBureauPSData(UnitOfWork uow, DataStore bureauData, DataStore issuer) throws PackagerException
 		{
 			// do nothing
 		}
    }
}
