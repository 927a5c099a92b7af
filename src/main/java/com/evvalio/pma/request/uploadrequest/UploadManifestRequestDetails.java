/*
 * Holds the input for a manifest upload: routing identifiers, card and product details, status
 * codes and several data stores. The full constructor keeps most arguments as given, but loads the
 * four DataStore arguments into newly created typed stores through copyFrom. UploadManifestRequest
 * reads its tracking id, routing ids, part data, platform data and business data through these
 * getters. removeCardHolderDetails detaches the cardholder store from a unit of work and drops the
 * reference.
 */
package com.evvalio.pma.request.uploadrequest;

import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.datastorage.BusinessDataStore;
import com.evvalio.pma.datastorage.FulfilmentDataStore;
import com.evvalio.pma.datastorage.PersonalisationDataStore;
import com.evvalio.pma.datastorage.PlatformSpecificDataStore;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.data.ProductDetails;

import java.math.BigDecimal;

import org.eclipse.persistence.sessions.UnitOfWork;

public class UploadManifestRequestDetails {
	private BigDecimal primaryKey;
	// Field Properties...
				 private transient String m_trackingId;
	private String  m_sourceid;
	private String  m_destinationid;
	private String  m_scopeName;
	private String  m_dataContextId;
	private String  m_dataContextScope;
	private CardDetails m_carddetails;
 	private FulfilmentDataStore m_fulfilmentData;
	private int m_chipstatus;
	private ProductDetails m_productdetails;
	private int m_productionstatus;
	private PersonalisationDataStore m_app_pers_status;
	private RequestParts 			m_productpartdatasets;
	private PlatformSpecificDataStore		m_platformspecificdata;
	private PersonalisationDataStore		m_cardholderdetails;
	private BusinessDataStore				m_businessData;

	/**
	 * Leaves every reference null and both status codes zero.
	 */
	public UploadManifestRequestDetails () { }  
	
	public UploadManifestRequestDetails(String trackingId, 
				    				   String sourceid,
									   String scopeName,
				     				   String destinationid,
				     				   CardDetails carddetails,
				     				   FulfilmentDataStore fulfilmentdata,
				     				   int chipstatus,
				     				   ProductDetails productdetails,
				     				   com.evvalio.standardinfrastructure.datastorage.DataStore app_pers_status,
					 				   RequestParts productpartdatasets,
				    				   com.evvalio.standardinfrastructure.datastorage.DataStore platformspecificdata,
				    				   com.evvalio.standardinfrastructure.datastorage.DataStore cardholderdetails,
				     				   com.evvalio.standardinfrastructure.datastorage.DataStore businessData,
				     				   int productionStatus,
				     				   String dataContextId,
				     				   String dataContextScope
									   )
	{
		m_trackingId = trackingId;
		m_sourceid = sourceid;
		m_scopeName = scopeName;
		m_destinationid = destinationid;
		m_carddetails = carddetails;
	  	m_fulfilmentData = fulfilmentdata;
		m_chipstatus = chipstatus;
		m_productdetails = productdetails;
		// Each of the four DataStore arguments is loaded into a new typed store through copyFrom,
		// while card details, fulfilment data, product details and part data sets are kept as the
		// objects passed in.
		m_app_pers_status = new PersonalisationDataStore();
		m_app_pers_status.copyFrom(app_pers_status);
		m_productpartdatasets = productpartdatasets;
		m_platformspecificdata = new PlatformSpecificDataStore();
		m_platformspecificdata.copyFrom(platformspecificdata);
		m_cardholderdetails = new PersonalisationDataStore();
		m_cardholderdetails.copyFrom(cardholderdetails);
		m_businessData = new BusinessDataStore();
		m_businessData.copyFrom(businessData);
		m_productionstatus = productionStatus;
		m_dataContextId = dataContextId;
		m_dataContextScope = dataContextScope;
	}
	
	public String getTrackingId() {return m_trackingId;}
	public CardDetails getCardDetails() {return m_carddetails;}
	public FulfilmentDataStore getFulfilmentData() { return m_fulfilmentData; }
	public int getChipStatus() {return m_chipstatus;}
	public int getProductionStatus() {return m_productionstatus;}
	public ProductDetails getProductDetails() {return m_productdetails;}
	/**
	 * Returns the typed store created in the constructor, exposed under the general DataStore
	 * type.
	 */
	public com.evvalio.standardinfrastructure.datastorage.DataStore getAppPersonalisationStatus(){return m_app_pers_status;}
	public RequestParts getProductPartData(){return m_productpartdatasets;}
	public com.evvalio.standardinfrastructure.datastorage.DataStore getPlatformSpecificData(){return m_platformspecificdata;}
	public com.evvalio.standardinfrastructure.datastorage.DataStore getCardHolderDetails() { return m_cardholderdetails; }
	public com.evvalio.standardinfrastructure.datastorage.DataStore getBusinessData() {return m_businessData;}
	public String getSourceId() {return m_sourceid;}
	public String getDestinationId(){return m_destinationid;}
	public String getScopeName(){return m_scopeName;}
	public String getDataContextId(){return m_dataContextId;}
	public String getDataContextScope(){ return m_dataContextScope;}

	/**
	 * Gives the same object as getPlatformSpecificData; there is no separate personalisation
	 * store.
	 */
	public com.evvalio.standardinfrastructure.datastorage.DataStore getCardPersonalisationData() {
		return getPlatformSpecificData();
	}

	/**
	 * Deep-unregisters the cardholder store so the unit of work stops tracking it, then clears the
	 * field; afterwards getCardHolderDetails returns null and a repeat call only sets null again.
	 */
	public void removeCardHolderDetails(UnitOfWork uow) 
	{
		if(m_cardholderdetails != null)
		{
			uow.deepUnregisterObject(m_cardholderdetails);
		}
		m_cardholderdetails = null;
	}


}
