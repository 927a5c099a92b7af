/*
 * Holds the full contents of an update request and serves them by name as a simple data source.
 * The constructor keeps the card request, card, product and part objects as given, and passes the
 * cardholder, platform-specific and business stores through copyFrom into stores this object
 * created itself. getFields seeds a SeedValues with four fixed keys and then every element of the
 * three stores. getField resolves one name: first against the fixed keys, then against the
 * platform-specific, cardholder and business stores in that order.
 */
package com.evvalio.pma.request.updaterequest;

import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datastorage.BusinessDataStore;
import com.evvalio.pma.datastorage.PersonalisationDataStore;
import com.evvalio.pma.datastorage.PlatformSpecificDataStore;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.ProductDetails;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * The UpdateRequestDetails class contains all the infomation about an 
 * Update Request, required by the card engine to process the
 * card and/or book related products.
 * <br><br>
 * The UpdateRequestDetails includes:
 * <ul>
 * <li> The Product details</li>
 * <li> the card holder details</li>
 * <li> the Product Parts with the data required to drive the personalisation of 
 * 		the products, including card or book related products </li>
 * <li> the Platform Specific information</li>
 * <li> the business data that is specific per issuer</li>
 * </ul>
 * 
 */
public class UpdateRequestDetails implements Serializable, SimpleDataSource
{
	private static final Logger logger = Logger.getLogger(UpdateRequestDetails.class);
	
	//DataStore Primary Key.
	private BigDecimal primaryKey;
    /**
     * The card request details.
     */
    private CardRequestDetails cardrequestdetails;

     /**
     * Parameters for the card of this request
     */
    private CardDetails carddetails;
	
    /**
     * The Product information.
     */
	private ProductDetails  productdetails;
	
	/**
	 * The cardholder information.
	 */
	private PersonalisationDataStore cardholderdetails = new PersonalisationDataStore();

	/**
	 * The Product Part information, containing the personalisation fields
	 * and values required for each part of the product.
	 */
	private RequestParts productpartdatasets;
	
	/** The Platform Specific Data associated with the product.
	 */
	private PlatformSpecificDataStore platformspecificdata = new PlatformSpecificDataStore();
	
	/**
	 * The Business Specific Data associated with the card.
	 */
	private BusinessDataStore businessdata = new BusinessDataStore();

    //Names of data items in the simple data source
	private static final String CARD_ID       = "cardId";
	private static final String SOURCE_ID     = "sourceId";
	private static final String DESTINATION_ID= "destinationId";
	private static final String PRODUCT_ID      = "productId";
    private static final String PRODUCT_VERS  = "productVersion";
	private static final String PRODUCT_DT_SET= "productpartdatasets";
	private static final String HOLDER_EMAIL  = "holderEmail";
	private static final String PRODUCT_STATUS= "productionStatus";
	private static final String FORCED  = "forced";
	
	//Field length constants
	public static final int TRACKINGID_LEN = 30;
	public static final int CARDID_LEN = 30;
	public static final int SOURCEID_LEN = 30;
	public static final int DESTID_LEN = 30;
	public static final int HOLDEREMAIL_LEN = 30;
	public static final int PRODUCTID_LEN = 30;
	public static final int PRODUCTVERSION_LEN = 30;

	
	/**
	 * Used by toString as its whole text, apart from a trailing newline.
	 */
	private static final String NAME = "Update Request Details";
	
	/**
	 * Default constructor
	 */
	public UpdateRequestDetails()
	{
		//Do nothing.
	}
	
	/**
	 * constructs a UpdateRequestDetails object based on the details passed in
	 */
	public UpdateRequestDetails( CardRequestDetails reqdetails,
                                 CardDetails carddetails,
								 ProductDetails productdetails,
								 DataStore cardholderdetails,
								 RequestParts productpartdatasets,
								 DataStore platformspecificdata,
								 DataStore businessdata	)
	{
		logger.trace("Enter UpdateRequestDetails(..)");
		// The arguments are walked only when trace logging is on, so iterating every store costs
		// nothing otherwise; the messages inside are still written at debug level.
		if (logger.isTraceEnabled())
		{
			Iterator it;
			logger.debug(reqdetails.toString());
			logger.debug("CardDetails: ");
			logger.debug(carddetails.getCardId() + " : " + carddetails.getPlasticNumber() + " : " + 
					                                        carddetails.getStockReference());
			// The card's business data may be null, so it is checked before its elements are
			// iterated.
			if (carddetails.getBusinessData() != null)
			{
				Object bd;
				it = carddetails.getBusinessData().getElements();
				while(it.hasNext())
				{
					bd = it.next();
					logger.debug("Business Data: " + bd.toString());
				}
			}

			logger.debug("Product details : " + productdetails.getProductId() + " : "
			                                            + productdetails.getProductName() + " : "
		                                                + productdetails.getProductVersion());
			
            logger.debug(  "Cardholder details: ");
			it = cardholderdetails.getElements();
			while(it.hasNext())
			{
				Object ch = it.next();
				logger.debug("Cardholder Data: " + ch.toString());
			}
			logger.debug("Product part data sets: ");
			RequestParts rps;
			rps = productpartdatasets;
			it = rps.getRequestPartDetails();
			RequestPartDetails rpds = null;
			
			// getRequestPartDetails can return null instead of an iterator, and that case is
			// logged rather than iterated.
			if (it != null)
			{
				while(it.hasNext())
				{
					rpds = (RequestPartDetails)it.next();
					// Only the element named "Data" from each part's personalisation data is
					// logged, not the whole store.
					logger.debug("Data" + rpds.getPersonalisationData().getElement("Data"));
				}
			
			}
			else
			{
				logger.debug("RequestPartDetails == null");
			}
			
			
			logger.debug("platform specific data: ");
			it = platformspecificdata.getElements();

			while(it.hasNext())
			{
				Object psd =  it.next();
				logger.debug( "Data: " + psd.toString());
			}
		}
        // The first three objects and the part data sets are held by reference. The three data
        // stores are never replaced, so the getters below always return the stores created with
        // this object, filled by copyFrom.
        this.cardrequestdetails = reqdetails;
        this.carddetails        = carddetails;
		this.productdetails     = productdetails;
		this.cardholderdetails.copyFrom(cardholderdetails);
		this.productpartdatasets = productpartdatasets;
		this.platformspecificdata.copyFrom(platformspecificdata);
		this.businessdata.copyFrom(businessdata);
		logger.trace("Exit UpdateRequestDetails(..)");
	}

	public ProductDetails getProductDetails()
	{
		return productdetails;
	}

	public DataStore getCardHolderDetails()
	{
		return cardholderdetails;
	}
    
	public CardRequestDetails getCardRequestDetails()
	{
		return cardrequestdetails;
	}
	public CardDetails getCardDetails()
	{
		return carddetails;
	}

	public RequestParts getProductPartDataSets()
	{
		
		return productpartdatasets;
		
	}

	public BigDecimal getPrimaryKey()
	{
		return primaryKey;
	}
	
	public DataStore getBusinessData()
	{
		return businessdata;
	}

	public DataStore getPlatformSpecificData() 
	{
		return platformspecificdata;
	}
	
	/**
	 * This name has no spaces, unlike the NAME text used by toString.
	 */
	public String getSimpleDataSourceName()
	{
		return "UpdateRequestDetails";
	}
	
	/**
	 * The four fixed keys go in first, then platform-specific, cardholder and business data, in
	 * that order. Production status is boxed to an Integer so that it can be stored as an object
	 * value.
	 */
	public void getFields(SeedValues store)
	{
        store.put("CARDID", getCardDetails().getCardId());
		store.put("PRODUCTID", getProductDetails().getProductId());
		store.put("PRODUCTVERSION", getProductDetails().getProductVersion());
		store.put("PRODUCTIONSTATUS", Integer.valueOf(getProductDetails().getProductionStatus()));
		store.addAll(getPlatformSpecificData());
		store.addAll(getCardHolderDetails());
		store.addAll(getBusinessData());
	}
	
	/**
	 * name must not be null, since equals is called on it. The fixed keys are matched exactly and
	 * case-sensitively. For example, "CARDID" returns the card id, while "cardId" falls through to
	 * the store lookup.
	 */
	public Object getField(String name)
	{
		logger.trace("GetField( " + name +" )");
		if (name.equals("CARDID"))
		{
            return getCardDetails().getCardId();
        }
		else if (name.equals("PRODUCTID"))
		{
			if (logger.isTraceEnabled())
			{
				logger.trace("Getting Product Id");
				logger.trace(getProductDetails().getProductId());
			}
			return getProductDetails().getProductId();
		}
		else if (name.equals("PRODUCTVERSION"))
		{
			if (logger.isTraceEnabled())
			{
				logger.trace("Getting Product Version");
				logger.trace(getProductDetails().getProductVersion());
			}
			
			return getProductDetails().getProductVersion();
		}
		else if (name.equals("PRODUCTIONSTATUS"))
		{
			// The int production status is returned as an Integer so that it fits the Object
			// return type, as in getFields.
			return Integer.valueOf(getProductDetails().getProductionStatus());
		}
		else if (name.equals(" PRODUCTPARTDATA"))
		{
			return getProductPartDataSets();
		}
		else 
		{
			DataStoreElement elem;
			// The lookup order decides which value wins when stores share a name. A name held in
			// both the cardholder and business stores returns the cardholder value. A name held in
			// the platform-specific store returns that value before either of the others is
			// checked.
			elem = getPlatformSpecificData().getElement(name);
			if (elem != null)
			{
				// The element's true value is returned, not the DataStoreElement wrapper.
				return elem.getTrueValue();
			}
			elem = getCardHolderDetails().getElement(name);
			if (elem != null)
			{
				return elem.getTrueValue();
			}
			elem = getBusinessData().getElement(name);
			// A name found in none of the three stores gives null, the same result a caller would
			// see for a stored null value.
			if (elem == null)
			{
				return null;
			}
			else
			{
				return elem.getTrueValue();
			}
		}
    }

	/**
	 * Only the fixed NAME text and a newline are produced; none of the request's data appears in
	 * the string.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(NAME);
		sb.append("\n");
		return sb.toString();
	}
	
}
