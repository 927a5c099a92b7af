/*
 * Purges data from soft cards as a persisted request that is recorded in the history of each card
 * it changes. create rejects a reused tracking id and returns the copy registered with the unit of
 * work. The card-id process method moves one card to a purged status and strips its platform data,
 * request state, card details, bill-of-materials and business data. The data-item process methods
 * delete one named personalisation element from selected or in-scope cards through removeDataItem.
 * Outcomes go into the request description, and the data-item forms keep the workflow context in a
 * field that the private helpers read.
 */
package com.evvalio.pma.request.operations;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.CardHistory;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.card.exceptions.CardPersonalisationException;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.card.exceptions.InvalidCardStatusException;
import com.evvalio.pma.card.manifest.CardManifest;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationVisitor;
import com.evvalio.pma.card.manifestproduct.ManifestProduct;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPartVisitor;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.NonUniqueTrackingNumberException;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.data.RequestDescription;
import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequest;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.pma.request.workflow.RequestStateTransition;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;

public class PurgeSupersededCardRequest extends Request
{
    private static Logger log = Logger
            .getLogger(PurgeSupersededCardRequest.class);

    /**
     * Prefix of the progress headers built in create and in each process method; create also
     * passes it as the initial request description text.
     */
    public static final String TRACE_PATTERN = "PURGE SUPERSEDED CARD REQUEST";
    public static final String TRACE_PATTERN_SPECIFIC = "PURGE SUPERSEDED CARD REQUEST SPECIFIC DATA ITEMS";
    /**
     * Values of requestType for the four-argument process: 0 looks up one card by card id and 1
     * looks up every card with a plastic number. Any other value, including 2, leaves the card
     * list null and ends in the not-found failure.
     */
    public static final int    DELETE_BY_CARDID = 0;
    public static final int    DELETE_BY_PLASTICNUMBER = 1;
    public static final int    DELETE_EXPIRED_PHOTOS = 2;
    /**
     * create replaces this with a new empty list, and removeDataItem appends the card id of each
     * card whose expired CustomerPhoto it deletes.
     */
    public static ArrayList    expiredPhotosCardId = new ArrayList();

    /**
     * Reassigned to a new yyyy-MM-dd formatter on each convertStringToDate call.
     */
    DateFormat                 dataFormat    = null;
    boolean isPhotoExpired = false;

    /**
     * Holds the outcome text that the process methods write for reporting; only the four-argument
     * constructor creates it.
     */
    private RequestDescription requestdescription;
    /**
     * Read by removeDataItem and changeDeleteDataToToday to reach the unit of work. It is set by
     * the constructor and again by each data-item process method, while the card-id process method
     * passes its context to its helpers as a parameter instead.
     */
    private WorkflowContext workflowContext;

    /**
     * Creates an instance with no context, tracking id or description; every field keeps its
     * default.
     */
    public PurgeSupersededCardRequest()
    {

    }


    /**
     * Passes the context and tracking id to Request and starts the description with desc and
     * timestamp d, which create supplies as the current time in milliseconds.
     */
    public PurgeSupersededCardRequest(WorkflowContext context,
                                       String trid,
                                       String desc,
                                       long d)
    {
        super(context,trid);
        workflowContext = context;
        requestdescription = new RequestDescription(desc,d);
    }

    /**
     * The duplicate check runs before anything is built, so a reused id logs an error and throws
     * NonUniqueTrackingNumberException without registering an object. The static expired-photo
     * list is reset before that check, so it is cleared even when creation fails.
     */
    public static PurgeSupersededCardRequest create(WorkflowContext workflowContext,
                                                    String trid)
        throws RequestCreationException, NonUniqueTrackingNumberException {

        String progressheader = TRACE_PATTERN + " : "
                                + trid
                                + " : CREATING : ";
        
        expiredPhotosCardId = new ArrayList();
        
        try
        {
            //Check for duplicate tracking number
            if (Request.locateReportable(workflowContext,trid) != null)
            {
                String message = "Tracking number " + trid + " already used";
                Message.error(progressheader + message);
                throw new NonUniqueTrackingNumberException(message);
            }
            PurgeSupersededCardRequest result = 
                new PurgeSupersededCardRequest(workflowContext,
                                    	trid,
                                    	TRACE_PATTERN,
                                    	System.currentTimeMillis());
            result = (PurgeSupersededCardRequest) workflowContext.getUnitOfWork().registerObject(result); // We must set this object to be the one returned here or else the persistence session does not know we've made the object persistent.

            String message = "Created";
            Message.event(progressheader + message);

            return result;
        }
        catch (NonUniqueTrackingNumberException nute)
        {
            // The duplicate-id exception is passed on unchanged.
            throw nute;
        }
    }

    /**
     * Double dispatch: after a trace message, the reporter's purge-specific method receives this
     * request.
     */
    public void report(RequestReporter reporter)
    {
        Message.trace(TRACE_PATTERN + " : " + getTrackingId() + " : Dispatching to Reporter");
        reporter.reportPurgeSupersededCardRequest(this);
    }

    public RequestDescription getRequestDescription()
    {
        return requestdescription;
    }

    //Purge Superseded Card Request on a card
    //CASE 1: cardid is accepted
    public void process(WorkflowContext workflowContext,
				        String cardid,
				        String description)
        throws DuplicateCardException, InvalidCardStatusException, RequestProcessingException 
    {
        // Purges one card by id. Except for DuplicateCardException, every exception from the
        // lookup, the status change or the removal steps leaves through the final general handler
        // as a RequestProcessingException whose message is only the card id.
        String progressheader = TRACE_PATTERN + " : "
                                + getTrackingId()
                                + " : PROCESSING : ";
        String message = new String();
        
        try 
        {
            // Get your card
            SoftCard softcard = SoftCard.locateByCardId(workflowContext,
                                                        cardid);
            if (softcard == null) 
            {
            	// The not-found text becomes the description, with the caller's description
            	// appended in brackets when it is not blank.
            	message += "Card Id '" + cardid + "' not found.Request Failed";
                if (!(description.trim().equals("")))
                    message += " (" + description + ").";
                requestdescription.setDescription(message);
                Message.error(progressheader + requestdescription.getDescription());
                // This exception, like the invalid-status one below, is caught by the general
                // handler at the end and replaced there.
                throw new RequestProcessingException("Card id " + cardid + " not found in the database");
            }
            
            //Set the State to the matching purged state
            if(softcard.getCardStatus() == 1)
            {
            	// Status mapping to purged values: 1 becomes 4, 3 becomes 5 and 2 becomes 6. A
            	// card already at 4, for example, falls to the else branch and is refused before
            	// anything is changed.
            	softcard.setCardStatus(4);
            }
            else if(softcard.getCardStatus() == 3)
            {
            	softcard.setCardStatus(5);
            }
            else if(softcard.getCardStatus() == 2)
            {
            	softcard.setCardStatus(6);
            }
            else
            {
            	throw new RequestProcessingException("Card id " + cardid + " is not in valid state to purge");
            }
            
            //Update the Request history.(Add the Purge Superseded Card Request )
            softcard.getCardHistory().addRequest(this);
            
            //Remove Platform Data
            softcard.removePlatformData();
            
            //Remove card Request State Transistions(RQST's)
            removeRequestStateTransitions(softcard,workflowContext);
            
            //Remove card Details
            removeCardDetails(softcard,workflowContext);
            
            //Remove BOM data from SoftCard,ManifestApplication,ManifestProduct,ManifestProductParts
            removeBOMData(softcard,workflowContext);
            
            //Remove BusinessData
            softcard.removeBusinessData();
            
            // message is still empty on success, so the event logs only the progress header.
            Message.event(progressheader + message);
            
        }
        catch (DuplicateCardException dce) 
        {
            // The duplicate text is appended to message, and the same exception is rethrown so
            // callers can tell duplicates apart from other failures.
            message += "Duplicate Card Id '" + cardid + "' found";
            if (!(description.trim().equals(""))) 
            {
                message += " (" + description + ").";
            }
            requestdescription.setDescription(message);
            Message.error(progressheader + requestdescription.getDescription());
            throw dce;
        }
        catch(Exception e)
        {
        	 // The logged text is the current request description, which after a status or removal
        	 // failure still holds whatever it held before this call.
        	 Message.error(progressheader + requestdescription.getDescription(),e);
             throw new RequestProcessingException(cardid);
        }
    }
    
    /**
     * Purges a data item from the cards found by card id or by plastic number,
     * depending on requestType.
     */

    public void process(WorkflowContext workflowContext,
					    String dataItem,
                        int requestType,
                        String id) throws DuplicateCardException, RequestProcessingException, CardPersonalisationException
    {
        // Deletes dataItem from the card found by id or from every card found by plastic number,
        // and adds this request to the history of each card where removeDataItem reports a
        // deletion. Any exception, including the not-found one thrown below, is turned by the
        // final catch into a CardPersonalisationException carrying id.
        String progressheader = TRACE_PATTERN + " : "
                                + getTrackingId()
                                + " : PROCESSING : ";
        String message = new String();
        Vector softcards = null;
        Iterator softcardIterator = null;
        SoftCard softcard = null;
        
        boolean result = false;
        
        // Stored so that removeDataItem and changeDeleteDataToToday use this call's unit of work.
        this.workflowContext = workflowContext;

        CardRequest request = null;
        try 
        {
            if (requestType == DELETE_BY_CARDID) 
            {
            	softcards = new Vector();
            	softcards.addElement(SoftCard.locateByCardId(workflowContext, id));
            }
            
            if (requestType == DELETE_BY_PLASTICNUMBER) 
            {
            	softcards = new Vector();
            	softcards = SoftCard.locateByPlasticNumber(workflowContext,id);
            }
            
            // Also reached with softcards still null when requestType is neither 0 nor 1.
            if (softcards == null || softcards.size() == 0) 
            {
                message += " Id '" + id + "' not found.Request Failed";
                requestdescription.setDescription(message);
                Message.error("DELETE_CUSTOMER_PHOTO " + progressheader
				                + requestdescription.getDescription());
				throw new RequestProcessingException("id " + id + " not found in the database");
            }
            
            softcardIterator = softcards.iterator();
            
            int i = 0;
            
            while (softcardIterator.hasNext()) 
            {
                softcard  = (SoftCard)softcardIterator.next();
                request = softcard.getCardRequest();
                // removeDataItem returns true only when the unit of work returned an object for an
                // element it deleted.
                result = removeDataItem(request, dataItem);
                if (result) 
                {
                	// Overwritten on each successful card, so the final description names only
                	// this request's tracking id. When no card had the item, the description keeps
                	// its earlier text.
                	message = "Purged Customer Photo by Request "+getTrackingId();
                	requestdescription.setDescription(message);
                	softcard.getCardHistory().addRequest(this); 
                }
            }
        }
        catch (Exception e) 
        {
        
		   e.printStackTrace();
           Message.error(progressheader + requestdescription.getDescription());
           // Callers receive only id as the message; the cause appears only in the printed stack
           // trace.
           throw new CardPersonalisationException(id);
        }
    }

    /**
     * Purges the given data item from all active cards in the current location scope.
     **/
    public void process(WorkflowContext workflowContext,
                        String dataItem,
                        int requestType)
                        throws Exception
    {
        // Deletes dataItem from every card that locateActiveSoftCards finds for the context's
        // scope and records this request on each card where the deletion succeeds. Finding no
        // cards is not an error: it is traced, written to the description, and the method returns
        // normally.
        String progressheader = TRACE_PATTERN + " : "
                				+ getTrackingId()
                                + " : PROCESSING : ";
        String message = new String();

        Iterator softcardIterator = null;
        SoftCard softcard = null;
        List cards = null;
        boolean result = false;
        
        this.workflowContext = workflowContext;

        CardRequest request = null;

        try 
        {
            cards = locateActiveSoftCards(workflowContext);
          
            if (cards.size() == 0)
            {
                message += "Cards  not found.Request Failed";
                requestdescription.setDescription(message);
                Message.trace("DELETE_EXPIRED_PHOTO " + progressheader
				                + requestdescription.getDescription());
                return;
            }
        
            softcardIterator = cards.iterator();
            
            while (softcardIterator.hasNext()) 
            {
                softcard  = (SoftCard)softcardIterator.next();
                request = softcard.getCardRequest();
                // With dataItem DeletePhotoDate, this deletes CustomerPhoto only where the stored
                // date has passed. Any other name deletes that element and resets DeletePhotoDate
                // to today.
                result = removeDataItem(request,dataItem);
                if(result)
                {
                	message = "Purged Expired Customer Photo by Request "+getTrackingId();
					requestdescription.setDescription(message);
					softcard.getCardHistory().addRequest(this);
				}
            }
            
        } 
        catch (Exception e) 
        {
			// Exceptions are logged and rethrown, so the caller learns that the purge did not
			// complete.
			Message.error(progressheader + message);
			throw e;
		}
    }
    
    /**
     * Runs the same sweep as the three-argument form, except that successful deletions leave the
     * request description unchanged and the empty case falls through the if/else instead of
     * returning.
     */
    public void process(WorkflowContext workflowContext,
                        String dataItem) throws Exception
        {
            String progressheader = TRACE_PATTERN + " : "
                    				+ getTrackingId()
                                    + " : PROCESSING : ";
            String message = new String();

            Iterator softcardIterator = null;
            SoftCard softcard = null;
            List cards = null;
                    
            boolean result = false;
             
            this.workflowContext = workflowContext;

            CardRequest request = null;

            try 
            {
                cards = locateActiveSoftCards(workflowContext);
                
                if (cards.size() == 0)
                {
                	Message.trace("Active Cards  not found");
                	message += "Active Cards  not found";
                    requestdescription.setDescription(message);
                    Message.trace("DELETE_EXPIRED_PHOTO " + progressheader
    				                + requestdescription.getDescription());
                    
                }
                else if(cards.size() != 0)
                {
                    softcardIterator = cards.iterator();
                    
                    while (softcardIterator.hasNext()) 
                    {
                        softcard  = (SoftCard)softcardIterator.next();
                        request = softcard.getCardRequest();
                        result = removeDataItem(request,dataItem);
                        if(result)
                        {
                            // Only the card history records which cards were purged; no
                            // description text is written per card.
                            softcard.getCardHistory().addRequest(this);
                        }
                    }
            	}
            	
            } 
            catch (Exception e) 
            {
    			// Failures are rethrown in the same way as in the three-argument form.
    			Message.error(progressheader + message);
    			throw e;
    		}
        }
    
    /**
     * Name            :removeRequestStateTransitions
     * Input Parameters: SoftCard,WorkflowContext
     * Returns         :void
     * 
     * This method removes request state transition objects for each request.
     */
    
    private void removeRequestStateTransitions(SoftCard softcard,
    		                                   WorkflowContext workflowContext)throws Exception
    {
        // Only IssuerCardRequest, UploadManifestRequest and EMVScriptRequest entries are changed,
        // and other request types in the history are passed over. Issuer and upload requests stay
        // in place with their results and personal data stores dropped, while EMV script requests
        // are deleted together with all their transitions.
        Iterator                   requests = null;
        Request                    request = null;
        RequestStateTransition     requestStateTransition = null;
       
        requests = softcard.getCardHistory().getRequests();
        
        while (requests.hasNext()) 
        {
	    	request = (Request) requests.next();
	    	if(request instanceof IssuerCardRequest)
	    	{
                // get the request state information and delete it
                IssuerCardRequest req = (IssuerCardRequest)request;
                
                // remove the request's data stores
                req.getDetails().removeDataStores(workflowContext.getUnitOfWork());

                // Each transition is examined on its own; for example, a transition to state 200
                // survives, while one to state 150 is deleted.
                Iterator requestStateTransitionnItr = req.getRequestStateTransitions();
                while (requestStateTransitionnItr.hasNext())
                {
                    requestStateTransition = (RequestStateTransition)requestStateTransitionnItr.next();
                    // Transitions to states 200 and 140 are retained
	                if (!(requestStateTransition.getToState() == 200 ||
	    		          requestStateTransition.getToState() == 140))
	    	            workflowContext.getUnitOfWork().deleteObject(requestStateTransition);
                }

                // Drop the results and personal data stores
                req.dropResults(workflowContext.getUnitOfWork());
                req.dropPersonalDataStores(workflowContext.getUnitOfWork());
	    	}
	    	else if(request instanceof UploadManifestRequest)
	    	{
                UploadManifestRequest req = (UploadManifestRequest)request;

                // Drop the results and personal data stores
                req.dropResults(workflowContext.getUnitOfWork());
                req.dropPersonalDataStores(workflowContext.getUnitOfWork());
	    	}
            // This is a separate if rather than an else branch, so the test runs even after one of
            // the branches above has matched.
            if(request instanceof EMVScriptRequest)
            {
                EMVScriptRequest req = (EMVScriptRequest)request;
                Iterator requestStateTransitionnItr = req.getRequestStateTransitions();
                while(requestStateTransitionnItr.hasNext())
                {
                    requestStateTransition = (RequestStateTransition)requestStateTransitionnItr.next();
                    workflowContext.getUnitOfWork().deleteObject(requestStateTransition);
                }
                // The request itself is deleted after its transitions, so no EMV script entry for
                // this card remains in the unit of work.
                workflowContext.getUnitOfWork().deleteObject((EMVScriptRequest)request);
            }
        }
    }
    
    /**
     * Name            :removeCardDetails
     * Input Parameters: SoftCard,WorkflowContext
     * Returns         :void
     * 
     * This method removes the CardDetails objects of the card's requests and their data stores.
     */
    
    private void removeCardDetails(SoftCard softcard,
                                   WorkflowContext workflowContext) throws Exception
    {
        // Only issuer requests with non-null card details are touched. For each of them, the
        // details' data stores are removed, the link from the request details is cleared, and then
        // the details object is deleted.
        Iterator                   requestsIterator = null;
        Request                    request = null;

        requestsIterator = softcard.getCardHistory().getRequests();

        while (requestsIterator.hasNext()) 
        {
	    	request = (Request)requestsIterator.next();

	    	if(request instanceof IssuerCardRequest)
	    	{
                IssuerCardRequest req = (IssuerCardRequest)request;
                
                if(req.getDetails().getCardDetails() != null)
                {
                    CardDetails cardDetails = req.getDetails().getCardDetails();

                    // remove the card details' data stores
                    cardDetails.removeDataStores();

                    // detach and delete the card details
                    req.getDetails().setCardDetailsAsNULL();
                    // The reference is cleared before the delete, so the request details no longer
                    // point at the object being deleted.
                    workflowContext.getUnitOfWork().deleteObject(cardDetails);
                }
	    	}
        }
    }
    
    /**
     * Name            :removeBOMData
     * Input Parameters: SoftCard,WorkFlowContext
     * Returns         :void
     * 
     * This method drops the BOM objects of the SoftCard, its ManifestApplications,
     * ManifestProductParts and ManifestProducts.
     */
    
    private void removeBOMData(SoftCard softcard,WorkflowContext workflowContext)throws Exception
    {
        //Remove BOM object from SoftCard
        softcard.dropBOM();

        // The BOMs of applications and product parts are reached through the visitor classes
        // below, while the product loop walks the manifest's product view directly.
        CardManifest manifest = softcard.getCardManifest();

        // Drop the BillOfMaterials from the ManifestApplications.
        manifest.visitApplicationsThroughManifestProduct(new ManAppBomDeleter());

        // Drop the BillOfMaterials from the ManifestProductParts.
        manifest.visitProductPartsThroughConfirmedManifestProduct(new ManPPBomDeleter(), null);

        // Drop the BillOfMaterials from the ManifestProducts.
        Iterator products = manifest.getProductsFromView();
        while (products.hasNext())
        {
            ManifestProduct product = (ManifestProduct)products.next();
            product.dropBOM();
        }    
    }
    

    
    /**
    *  Visitor Class to remove the BOM data from ManifestApplication objects.
    **/
    public class ManAppBomDeleter implements ManifestApplicationVisitor
    {
       /**
        * An inner, non-static class, so each instance belongs to an enclosing purge request, as
        * created in removeBOMData.
        */
       public ManAppBomDeleter(){}
       /**
        * Called for each visited application; the removable and installed flags are not consulted,
        * so every application the walk reaches loses its BOM.
        */
       public void visitApplications(ManifestApplication application,
                                     boolean isRemovable,
                                     boolean isInstalled)
       {
            application.dropBOM();
       }
    }
    
    /**
    *  Visitor Class to delete BOM object of ManifestProductPart.
    **/
    public class ManPPBomDeleter implements ManifestProductPartVisitor
    {
        public ManPPBomDeleter()
        {

        }

        /**
         * Called for each visited part; the mandatory flag and platform are not consulted, so
         * every part reached drops its BOM.
         */
        public void visitPart( ManifestProductPart  manifestPart,
                               boolean isMandatory,
                               PlatformType platform)
        {
             manifestPart.dropBOM();
        }
    }
    
    /**
     * Name            : removeDataItem
     * Input 
     * Parameters      : CardRequest,String(what to be deleted)
     * Returns         : boolean(true if an element was deleted)
     *
     */
    
    private boolean removeDataItem(CardRequest request,String whatToDelete)
    {
    	// Scans the card's history for the first IssuerCardRequest whose tracking id matches the
    	// tracking id in the request's details. Without such a request or its personalisation
    	// data, nothing is deleted and the result is false.
    	SoftCard softcard = request.getSoftCard();
    	
    	CardHistory cardHistory = softcard.getCardHistory();
    	
    	Iterator historyIterator = cardHistory.getRequests();
    	
    	IssuerCardRequest req = null;
    	
    	Object deletedObj = null;
    	DataStoreElement dse = null;
    	
    	long dateValue = 0;
    	
    	while (historyIterator.hasNext()) 
    	{
    	   // Entries of other request types than IssuerCardRequest are passed over.
    	   Object reqInHistory = historyIterator.next();
    	   if(reqInHistory instanceof IssuerCardRequest && request.getCardRequestDetails().getTrackingId().
    	              equals(((IssuerCardRequest) reqInHistory).getTrackingId()))
    	   {
    	       req = (IssuerCardRequest) reqInHistory;
    	       break;	   
    	   }
    	}
    	
    	if (req != null && req.getDetails().getCardPersonalisationData() != null) 
    	{
    	
            DataStore ds = req.getDetails().getCardPersonalisationData();

            // A missing element ends the call with false and no changes.
            dse = ds.getElement(whatToDelete);
            
            if(null == dse)
        	{
                return false;
        	}
            else if(whatToDelete.equals("DeletePhotoDate"))
        	{
                    // An unparsable date is never treated as old, so its photo is kept.
                    dateValue = convertStringToDate(dse.getValue().toString());
                    // The date is parsed as midnight, so a stored date equal to today already
                    // counts as old once the day has begun, while a date of tomorrow does not.
                    if(isOld(dateValue))
                    {
                        // Only the photo is deleted here; the DeletePhotoDate element itself is
                        // kept.
                        DataStoreElement photo = ds.getElement("CustomerPhoto");
                        
                        if(null == photo)
                	    {
                            return false;
                	    }
                        else
                        {
                        	//delete the photo
                        	deletedObj = workflowContext.getUnitOfWork().deleteObject(photo);
                        	Message.trace("The CustomerPhoto is deleted and the corresponding cardId is =  "+softcard.getCardId());
                        	// This uses the static list shared by every instance.
                        	expiredPhotosCardId.add(softcard.getCardId());
                        	Message.trace("SUCCESS");
                        }
                    }
        	}
            else
            {
            	// Deleting any other named element, such as CustomerPhoto, also replaces
            	// DeletePhotoDate with today's date through changeDeleteDataToToday.
            	deletedObj =workflowContext.getUnitOfWork().deleteObject(dse);
            	Message.trace("SUCCESS");
            	changeDeleteDataToToday(ds,"DeletePhotoDate");
        	}   
    	}
    	
    	// The result depends only on whether deleteObject returned an object; an unexpired photo
    	// leaves deletedObj null and yields false.
    	if(deletedObj != null)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    /**
     * Name           : changeDeleteDataToToday
     * Input Parameters:the data store,specific tag(whose value wanted to change)
     * Return type    :void
     * 
     * This method adds a DeletePhotoDate element set to the current system date
     * and deletes the previous element of the given tag, if any.
     */
    
    private void changeDeleteDataToToday(DataStore ds, String dateField)
    {
        // The old element is read before the new one is added, so the reference held here cannot
        // be the new element. The added element is always named DeletePhotoDate, whatever
        // dateField holds.
        DataStoreElement dse = ds.getElement(dateField);
        DataStoreElement updatedDse = null;
        
        // convertDateToString gives today in yyyy-MM-dd, the same format that convertStringToDate
        // reads back.
        updatedDse = new EncodingDataStoreElement("DeletePhotoDate",convertDateToString().toString());
        ds.addElement(updatedDse);
        
        if(dse != null)
        {
            workflowContext.getUnitOfWork().deleteObject(dse);
        }
    }
    
    /**
     * @name        : locateActiveSoftCards
     * @parameter   : WorkflowContext context
	 * @return type : List
	 *
	 * Description  : This method returns the softCards that have a card id and belong to the
	 *                context's card and request location scope.
	 */
    
    public static List locateActiveSoftCards(WorkflowContext context) 
    {
    	// Selects in one query through the unit of work every SoftCard whose cardId is set and
    	// whose area's scope equals the context's card and request location scope.
    	ExpressionBuilder builder = new ExpressionBuilder();

	    Expression e1 = ((builder.get("cardId")).notNull());
        Expression e2 = builder.get("area").get("scope").equal(context.getCardAndRequestLocationScope());
        Vector cards = QueryUtils.readAllObjects(context.getUnitOfWork(), 
			                                     SoftCard.class,
			                                     e1.and(e2));
        // subList over the full range returns a List view backed by the Vector.
        return cards.subList(0, cards.size());
    }
   
    /**
     * @name        : convertStringToDate
     * @parameter   : String dateString in the format yyyy-MM-dd
     * @return type : long
     * This method will convert the string date value to date type and returns long
     */
    
    private long convertStringToDate(String dateString)
    {
        Date date = null;
        
        try
        {
            // SimpleDateFormat is lenient by default, so an out-of-range value such as month 13
            // rolls into the following year rather than failing.
            dataFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = dataFormat.parse(dateString);
        }
        catch(NumberFormatException ne)
        {
            Message.error("Date " + dateString + "not in the specifed format");
        }
        catch(Exception e)
        {
            Message.error("Date " + dateString + "not in the specifed format");
        }
        
        // Parse failures are caught and leave date null, so a bad value is reported as never old.
        if (date == null)
        {
            return Long.MAX_VALUE;
        }
        return date.getTime();
    }
    
    /**
     * @name        : convertDateToString
     * @return type : StringBuilder
     * This method formats the current date as yyyy-MM-dd.
     */
    
    private StringBuilder convertDateToString()
    {
        // Formatted in the default time zone, as the parse in convertStringToDate is; if
        // formatting throws, null is returned.
        Date dateNow = new Date();
        StringBuilder formatedDate = null;
        
        try
        {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            formatedDate = new StringBuilder(dateformat.format(dateNow));
        }
        catch(NumberFormatException ne)
        {
            Message.error("Date " + formatedDate + "not in the specifed format");
            
        }
        catch(Exception e)
        {
        
        }
        
        return formatedDate;
    }
    
    /**
     * isOld
     * @param date time in milliseconds
     * @return true if the date is before the current time
     */
    private boolean isOld(long date)
    {
        boolean result = false;
        
        long todaysDate = System.currentTimeMillis();
        
        // Strict comparison: a value equal to the current millisecond is not old.
        if (date < todaysDate)
        {
            result = true;
        }
        
        return result;
    }

}
