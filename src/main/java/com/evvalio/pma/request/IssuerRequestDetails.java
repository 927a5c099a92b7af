/*
 * Bundles what is known about one card request for the issuer: the request, card, product and part
 * details, plus four data stores. It exposes all of this as a named simple data source. The
 * constructor passes each store argument to copyFrom on a newly built store of the matching
 * subtype. getFields pushes values into a SeedValues. getField and getExpectedField look up single
 * names through tryGetField, which answers fixed names first and then searches the business, card
 * personalisation and fulfilment stores. getExpectedField reloads the stores from the workflow
 * unit of work between retries, and the remove methods delete stores through a UnitOfWork and
 * clear the fields.
 */
package com.evvalio.pma.request;

import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datastorage.BusinessDataStore;
import com.evvalio.pma.datastorage.FulfilmentDataStore;
import com.evvalio.pma.datastorage.PersonalisationDataStore;
import com.evvalio.pma.product.DataItemSet;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.ProductDetails;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/*************************************************************************
  Name: IssuerRequestDetails

  Description: Data object about card request provided to the Issuer  
*************************************************************************/
public class IssuerRequestDetails implements Serializable, SimpleDataSource {

   private static Logger log=Logger.getLogger(IssuerRequestDetails.class);

     private BigDecimal primaryKey;

     /**
      * Element names used both as SeedValues keys in getFields and as lookup names in tryGetField,
      * where matching is by exact, case-sensitive equals.
      */
     private static final String TRACKING_ID="TRACKINGID";
     private static final String CARD_ID="CARDID";
     private static final String SOURCE_ID="SOURCEID";
     private static final String DESTINATION_ID="DESTINATIONID";
     private static final String PRODUCT_ID="PRODUCTID";
     private static final String PRODUCT_VERS="PRODUCTVERSION";
     private static final String CARD_HOLDER_ID="CARDACCOUNTCARDHOLDERID";
     private static final String CARD_HOLDER_NAME="CARDHOLDERNAME";
     private static final String CSTMR_PROFILE_ID="CUSTOMERPROFILEID";
     private static final String ACCOUNT_NUMBER="CARDACCOUNTNUMBER"; 
     private static final String PLASTIC_NUMBER="PLASTICNUMBER"; 
     private static final String VALID_FROM="CARDVALIDFROM"; 
     private static final String VALID_TO="CARDVALIDTO"; 
     /**
      * The four embossed month and year names are read from the card's own business data, not from
      * the request-level businessdata store.
      */
     private static final String VALID_FROM_MM="EMBOSSEDMONTHFROM"; 
     private static final String VALID_FROM_YY="EMBOSSEDYEARFROM"; 
     private static final String VALID_TO_MM="EMBOSSEDMONTHTO"; 
     private static final String VALID_TO_YY="EMBOSSEDYEARTO"; 


	private CardRequestDetails cardrequestdetails;
	private CardDetails carddetails;
	private ProductDetails productdetails;
	/**
	 * Card holder store; tryGetField reads the card holder, profile and account names only from
	 * here, and returns null for them when this field is null.
	 */
	private PersonalisationDataStore cardholderdetails;
    private PersonalisationDataStore cardPersonalisationData;
	private RequestParts productpartdatasets;
	private FulfilmentDataStore fulfilmentdata;
	private BusinessDataStore businessdata;

     public IssuerRequestDetails() {
     }

     /**
      * Each DataStore argument goes to copyFrom on a freshly constructed store of the matching
      * subtype, so the store fields hold new instances rather than the caller's objects; the
      * request, card, product and part arguments are kept as given.
      */
     public IssuerRequestDetails(CardRequestDetails reqdetails_param,
                         CardDetails carddetails_param,
                         DataStore fulfilmentdata_param,
                         ProductDetails productdetails_param,
                         DataStore cardholderdetails_param,
                         RequestParts productpartdatasets_param,
				DataStore businessdata_param,
                DataStore cardPersoData) {
		cardrequestdetails = reqdetails_param;
		carddetails = carddetails_param;
		fulfilmentdata = new FulfilmentDataStore();
		fulfilmentdata.copyFrom(fulfilmentdata_param);
		productdetails = productdetails_param;
		cardholderdetails = new PersonalisationDataStore();
		cardholderdetails.copyFrom(cardholderdetails_param);
		productpartdatasets = productpartdatasets_param;
		businessdata = new BusinessDataStore();
		businessdata.copyFrom(businessdata_param);

        cardPersonalisationData = new PersonalisationDataStore();
        cardPersonalisationData.copyFrom(cardPersoData);
     }
     
     public BigDecimal getPrimaryKey() {
          return primaryKey;
     }

	public ProductDetails getProductDetails() {
		return productdetails;
	}
	
	public DataStore getCardHolderDetails() {
		return cardholderdetails;
	}

    
    public CardRequestDetails getCardRequestDetails() {
         return cardrequestdetails;
    }
    
    
    public CardDetails getCardDetails() {
                
         return carddetails;

    }
    
    public FulfilmentDataStore getFulfilmentData() {
         return fulfilmentdata;
    }

     /**
      * Delegates to the request details, so cardrequestdetails must be set; the no-argument
      * constructor leaves it null.
      */
     public String getTrackingId() {
          return cardrequestdetails.getTrackingId();
     }

	public RequestParts getProductPartData() {
		return productpartdatasets;
	}

	public DataStore getBusinessData() {
		return businessdata;
	}

	public DataStore getCardPersonalisationData() {
         return cardPersonalisationData;
    }

    /**
     * Fixed name under which this object appears as a simple data source.
     */
    public String getSimpleDataSourceName(){
      return("IssuerRequestDetails");
    
    }
    
     
    /**
     * Seeds are filled in a set order: card and product identifiers, the whole card holder store,
     * six date entries from the card's business data, then the request-level business, fulfilment
     * and card personalisation stores.
     */
    public void getFields(SeedValues seeds) {
      seeds.put(CARD_ID, getCardDetails().getCardId());
      seeds.put(PRODUCT_ID, getProductDetails().getProductId());
      seeds.put(PRODUCT_VERS, getProductDetails().getProductVersion());
      // Production status is boxed as an Integer because the seed value is an object.
      seeds.put("PRODUCTIONSTATUS", new Integer(getProductDetails().getProductionStatus()));
      seeds.addAll(getCardHolderDetails());

	  // Dates and embossed month/year come from the CardDetails business data, so they reach the
	  // seeds even though the request-level stores are added separately below.
	  seeds.put(getCardDetails().getBusinessData().getElement(VALID_FROM));
	  seeds.put(getCardDetails().getBusinessData().getElement(VALID_TO));
	  seeds.put(getCardDetails().getBusinessData().getElement(VALID_FROM_YY));
	  seeds.put(getCardDetails().getBusinessData().getElement(VALID_FROM_MM));
	  seeds.put(getCardDetails().getBusinessData().getElement(VALID_TO_YY));
	  seeds.put(getCardDetails().getBusinessData().getElement(VALID_TO_MM));

	  seeds.addAll(getBusinessData());
	  seeds.addAll(getFulfilmentData());
      seeds.addAll(getCardPersonalisationData());
           
    }
    
    /**
     * Non-static inner class, so each instance belongs to an enclosing IssuerRequestDetails; it
     * carries no message and only signals that a looked-up name had no element in the store that
     * was searched.
     */
    public class MissingElementException extends Exception {}
    
    // exceptions thrown for missing elements
    private Object tryGetField( String name )
        throws MissingElementException {
              // Fixed card and product names are answered straight from the detail objects and
              // never throw.
              if ( name.equals(CARD_ID ))
                    return getCardDetails().getCardId();
              else if ( name.equals( PRODUCT_ID ))
                    return getProductDetails().getProductId();
              else if ( name.equals( PRODUCT_VERS ))
                    return getProductDetails().getProductVersion();
            else if ( name.equals( "PRODUCTIONSTATUS" ))
                                return new Integer(getProductDetails().getProductionStatus());
 		  else if ( name.equals(CARD_HOLDER_ID)) { 
	       		// A null card holder store yields null rather than an exception, so
	       		// getExpectedField does not retry for it; an existing store that lacks the element
	       		// throws and does trigger a retry.
	       		if (getCardHolderDetails()== null )
	    			return null;
                DataStoreElement requesteddataelement = getCardHolderDetails().getElement(name);
				if ( requesteddataelement == null )
					throw new MissingElementException();
				return requesteddataelement.getTrueValue(); 
		}
 		else if ( name.equals(CARD_HOLDER_NAME )) {
	       	if (getCardHolderDetails()== null )
	        	return null;
                                 DataStoreElement requesteddataelement = getCardHolderDetails().getElement(name);
				if ( requesteddataelement == null )
					throw new MissingElementException();
				return requesteddataelement.getTrueValue();
		}
		else if ( name.equals(CSTMR_PROFILE_ID )) {
	       		  if (getCardHolderDetails()== null )
	    			return null;
                DataStoreElement requesteddataelement = getCardHolderDetails().getElement(name);
				if ( requesteddataelement == null )
					throw new MissingElementException();
				return requesteddataelement.getTrueValue();
		 }
 		 else if ( name.equals(ACCOUNT_NUMBER )) {
	       		if (getCardHolderDetails()== null )
	    			return null;
                DataStoreElement requesteddataelement = getCardHolderDetails().getElement(name);
				if ( requesteddataelement == null )
					throw new MissingElementException();
				return requesteddataelement.getTrueValue();
		 } 	
		 else if ( name.equals("PRIMARYACCOUNTNUMBER" )) {
	       		if (getCardHolderDetails()== null )
	    			return null;
                DataStoreElement requesteddataelement = getCardHolderDetails().getElement(name);
				if ( requesteddataelement == null )
					throw new MissingElementException();
				return requesteddataelement.getTrueValue(); 
					 
		 }
		 else if ( name.equals("PRIMARYACCOUNTCARDHOLDERID" )) {
	       		if (getCardHolderDetails()== null )
	    			return null;
                DataStoreElement requesteddataelement = getCardHolderDetails().getElement(name);
				if ( requesteddataelement == null )
					throw new MissingElementException();
				return requesteddataelement.getTrueValue(); 
		 }
		 
		 else if ( name.equals(PLASTIC_NUMBER ))
                    return carddetails.getPlasticNumber();
            else if ( name.equals(VALID_FROM_MM ))
              { 
	       		if (getCardDetails()== null )
                    return null;
                // The card's business data is searched only after checking carddetails, so after
                // setCardDetailsAsNULL these six names return null with no retry.
                DataStoreElement requesteddataelement =  getCardDetails().getBusinessData().getElement(name);
 				if ( requesteddataelement == null )
                    throw new MissingElementException(); 
                return requesteddataelement.getTrueValue();
                 }
            else if ( name.equals(VALID_TO_MM ))
                { 
	       		if (getCardDetails()== null )
                    return null;
                DataStoreElement requesteddataelement =  getCardDetails().getBusinessData().getElement(name);
 				if ( requesteddataelement == null )
                    throw new MissingElementException(); 
                return requesteddataelement.getTrueValue();
                 }
			else if ( name.equals(VALID_FROM_YY ))
                    { 
	       		if (getCardDetails()== null )
                    return null;
				DataStoreElement requesteddataelement = getCardDetails().getBusinessData().getElement(name);
 				if ( requesteddataelement == null )
                    throw new MissingElementException();
                   return requesteddataelement.getTrueValue();
                     }
 			else if ( name.equals(VALID_TO_YY ))
                   { 
	       		if (getCardDetails()== null )
                   return null;
				DataStoreElement requesteddataelement =  getCardDetails().getBusinessData().getElement(name);
 				if ( requesteddataelement == null )
                   throw new MissingElementException();
                   return requesteddataelement.getTrueValue();
                    }
                else if ( name.equals(VALID_FROM))
                   { 
	       		if (getCardDetails()== null )
                   return null;
				DataStoreElement requesteddataelement = getCardDetails().getBusinessData().getElement(name);
 				if ( requesteddataelement == null )
                   throw new MissingElementException();
                    return requesteddataelement.getTrueValue();
               }
             else if ( name.equals(VALID_TO))
                      { 
	       		if (getCardDetails()== null )
                      return null;
				DataStoreElement requesteddataelement = getCardDetails().getBusinessData().getElement(name);
 				if ( requesteddataelement == null )
                      throw new MissingElementException();
                      return requesteddataelement.getTrueValue();
                 }
             
            else if ( getBusinessData()!= null) {
                DataStoreElement requesteddataelement = getBusinessData().getElement(name);
                    if ( requesteddataelement != null )
                    { 
                           return requesteddataelement.getTrueValue();
                     }
            }
            if ( getCardPersonalisationData()!= null) { 
              	DataStoreElement requesteddataelement = getCardPersonalisationData().getElement(name);
				if ( requesteddataelement != null )
					return requesteddataelement.getTrueValue(); 
            }
	    // The fulfilment store is the last stop: if it exists, a miss here throws. For example,
	    // after removeDataStores all three stores are null and an unmatched name returns null,
	    // while with only businessdata set and the name absent the check below throws.
	    if ( getFulfilmentData()!=null ) { 
              	DataStoreElement requesteddataelement = getFulfilmentData().getElement(name);
				if ( requesteddataelement != null )
					return requesteddataelement.getTrueValue();
				else
					throw new MissingElementException();
            }
		// Reached when the fulfilment store is null; null is returned only when all three general
		// stores are null.
		if ( getBusinessData()!= null || getCardPersonalisationData()!= null )
			throw new MissingElementException();
		return null;
	}

	/**
	 * Turns a missing element into null, so callers cannot tell a missing element from a null
	 * store or a stored null value.
	 */
	public Object getField( String name ) {
	    try {
		return tryGetField(name);
	    } 
	    catch ( MissingElementException me ) {
		 return null;
	    }
	}

	/**
	 * Unlike getField, a missing element is treated as possibly not yet visible, and the lookup is
	 * repeated after reloading the stores.
	 */
	public Object getExpectedField( String name ) {
		final int MAX_TRIES=3;
		final long DELAY=5000;  // milliseconds
    	int tries=0;
	    while (true) {
	       	try {
	       		return tryGetField(name); 
	       	} 
		    catch ( MissingElementException me ) {
		    	// Counting uses tries++ < MAX_TRIES, so tries 0, 1 and 2 retry and the fourth
		    	// failure returns null: four lookups in all, with three five-second waits between
		    	// them.
		    	if (tries++ < MAX_TRIES) {
					System.out.println(" !! MissingElementException caught, retrying search for element: " + name);
					waitForDelay(DELAY);
   					// Each store and the card details are replaced by the object refreshObject
   					// returns, so the next lookup sees the reloaded state; cardrequestdetails and
   					// productdetails are not reloaded.
   					UnitOfWork uow = WorkflowServices.getUnitOfWork();
					cardholderdetails = (PersonalisationDataStore) uow.refreshObject(cardholderdetails);
					carddetails = (CardDetails) uow.refreshObject(carddetails);
					businessdata = (BusinessDataStore) uow.refreshObject(businessdata);
					cardPersonalisationData = (PersonalisationDataStore) uow.refreshObject(cardPersonalisationData);
					fulfilmentdata = (FulfilmentDataStore) uow.refreshObject(fulfilmentdata);
		    	} else {
		    	    return null;
		    	}
	    	}
	    }
	}
	
	private void waitForDelay(long delay) {
		// Block for five seconds, or until the thread is notified or
		// interrupted; an interruption is silently ignored.
		try {
			synchronized(this) {
				wait(5000);
			}
		} catch (InterruptedException ie) {
		}
	}
     
     /**
      * After this, the card-date names in tryGetField return null, but getFields and the
      * PLASTIC_NUMBER lookup read carddetails directly and so need it set.
      */
     public void setCardDetailsAsNULL() {
          
          carddetails = null;
          
     }
     
     /**
      * Each store field is cleared whether or not it was deleted, so a second call finds all four
      * null and deletes nothing; the request, card and product details stay in place.
      */
     public void removeDataStores( UnitOfWork uow ) {
          
          if ( cardholderdetails != null )
               uow.deleteObject( cardholderdetails );
          cardholderdetails = null;
          
          if (businessdata != null )
          	uow.deleteObject(businessdata);
          businessdata = null;
          
          if (cardPersonalisationData != null)
        	  uow.deleteObject(cardPersonalisationData);
          cardPersonalisationData = null;

          if ( fulfilmentdata != null )
               uow.deleteObject( fulfilmentdata );
          fulfilmentdata = null;
 

     }
     /**
      * Delegates to CardDetails, so carddetails must be non-null; no UnitOfWork is passed here.
      */
     public void removeCardDetailsBusinessData() {
         carddetails.removeDataStores();
     }

     
    public void removeCardPersonalisationDataSelectively(UnitOfWork uow, DataItemSet retainedItems) {
      log.trace("removeCardPersonalisationDataSelectively - enter");
      // grab out any elements where we need to retain some
      PersonalisationDataStore retainedCardPersoData = (PersonalisationDataStore) uow.registerNewObject(new PersonalisationDataStore());
      // With null retainedItems nothing is kept and the field ends as an empty store; otherwise
      // cardPersonalisationData must be non-null, because its elements are iterated.
      if (retainedItems != null) {
        if (log.isDebugEnabled())
            log.debug("removeCardPersonalisationDataSelectively - retainedItems="+retainedItems);
        Iterator elements = cardPersonalisationData.getElements();
        while (elements.hasNext()) {
          DataStoreElement element = (DataStoreElement) elements.next();
          // For example, with retained names A and C and stored elements A, B and C, only A and C
          // move to the new store and B goes with the deleted one.
          if (retainedItems.hasName(element.getName()))
          {
            retainedCardPersoData.addElement(element);
            if (log.isDebugEnabled())
                log.debug("removeCardPersonalisationDataSelectively - retaining item="+element.getName());
          }
        }
      }
      
      // now delete existing card personalisation data 
      uow.deleteObject(cardPersonalisationData);
      // and replace with retained elements
      cardPersonalisationData = retainedCardPersoData;
      
      log.trace("removeCardPersonalisationDataSelectively - exit");
    }
          
     /**
      * Clears only the card holder store; tryGetField then returns null for the card holder,
      * profile and account names.
      */
     public void removeCardHolderDetails(UnitOfWork uow) {
          
          if ( cardholderdetails != null )
               uow.deleteObject( cardholderdetails );
          cardholderdetails = null;
          
     }
}
