package com.evvalio.pma.reports;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.product.PMAProduct;

import java.sql.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Lazily created singleton; the getter is synchronized so concurrent first calls create only one
 * instance.
 */
public class ApplicationUpdateFactory  {
	private static ApplicationUpdateFactory  applicationUpdateFactory = null;
    private static Logger logger = Logger.getLogger(ApplicationUpdateFactory.class);

	
	public static synchronized ApplicationUpdateFactory getApplicationUpdateFactory()	{
		if (applicationUpdateFactory == null)	{
			applicationUpdateFactory = new ApplicationUpdateFactory();
		}
		return applicationUpdateFactory;
	}
	
	
	/**
	 *This method registers an application update for each application of the card in the unit of work
	 *@param uow unit of work the updates are registered in
	 *@param softCard card whose installed product is reported
	 *@param cardId id of the card
	 *@param cardUpdatedDate date of the card update
	 *@param destinationId id of the destination
	 *@param bussApp_CardOpr map of application name to card operation
	 */
	public void process(UnitOfWork uow, SoftCard softCard, String cardId, Date cardUpdatedDate, String destinationId, HashMap bussApp_CardOpr)
	{
		logger.trace("Enter process(..)");

		PMAProduct product = null;
		String productName = null;
		
		Set appNames = null;
		Iterator itr = null;
		
		String appName = null;
		String cardOpr = null;
		
		ApplicationUpdate applicationUpdate = null;;
		
		// Any exception, such as a card with no installed product, is logged and swallowed, and
		// updates registered before it stay in the unit of work.
		try {
			//Retrieve the PmaProduct this way. keep them in local variables 
	        product = softCard.getInstalledPMAProduct();
	        productName = product.getName();
	        
	        logger.trace("productName = " + productName);
	        
	        //Iterate the map for appName which is String Key and cardOpr Value
	        appNames = bussApp_CardOpr.keySet();
	        itr = appNames.iterator();
	        
	        logger.trace("Iterating through applications");
	        while( itr.hasNext() )
	        {
	        	// Retrieve key
	        	appName = itr.next().toString();
	        	// A null value for a key throws NullPointerException here and stops further
	        	// entries.
	        	cardOpr = bussApp_CardOpr.get(appName).toString();
	        	
	        	logger.trace("appName " + appName + " cardOpr " + cardOpr);
	        	//Creating an instance of Application update object and register it in UOW.
				applicationUpdate = new ApplicationUpdate(cardId,cardUpdatedDate, destinationId, appName, cardOpr, productName);
				uow.registerObject(applicationUpdate);
	        } // End of while(...)
				
			// Nothing is committed here; the caller's unit of work decides when the registered
			// updates are written.
			logger.trace("committing");
		
		}	// end of try
		
		catch (Exception e) 
		{
			logger.error("Exception in AppFac:", e );
		} // End of catch
		
		logger.trace("Exit process(..)");
	}
}
