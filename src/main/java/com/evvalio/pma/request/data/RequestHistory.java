package com.evvalio.pma.request.data;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.cardholder.SoftCardLocator;
import com.evvalio.pma.datagathering.ScratchPadDataStore;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequest;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Provides an easy way to talk to any instance of CardRequest within the history of Requests pertaining to a Soft
 * Card. Simplifies dealing with PersoDataEditor by hiding PMAs implementation of Request History.
 * 
 */
public class RequestHistory
{
    private final static Logger logger = Logger.getLogger(RequestHistory.class);

    // The previous List of PMA Request objects
    // Can include both EMV Script Requests & Card Setup Requests mixed together
    private List requestHistoryList = new ArrayList();

    private Account account;

    private List cards;

    // The context for the Business Function
    private WorkflowContext context;

    /**
     * Constructor for request history
     *
     * @param context WorkflowContext for Business Function calling RequestHistory.
     * @param cardAccountName Name of the Account to get the Request History for
     * @throws DuplicateAccountException if there are multiple Account objects pre-existing which have the same name
     *         as cardAccountName
     */
    public RequestHistory(WorkflowContext context, String cardAccountName) throws DuplicateAccountException
    {
        logger.trace("Enter RequestHistory(..)");
        this.context = context;

        try
        {
            account = Account.locate(context, cardAccountName);

            // A missing account is not an error here: cards stays null and requestHistoryList
            // stays empty.
            if (account != null)
            {
                fillCards();

                fillCardRequestList();
                
                if (logger.isTraceEnabled())
                {
	                logger.trace("Account " + account.getAccountNumber());
    	            logger.trace("Number of cards = " + cards.size());
        	        logger.trace("Number of requests in history = " + requestHistoryList.size());
                }
            }
        }
        catch (DuplicateAccountException duplicateAccountException)
        {
            logger.error("  there is more than one account with the name " + cardAccountName);
            duplicateAccountException.printStackTrace();
            // Logged and rethrown unchanged, so callers still see the DuplicateAccountException.
            throw duplicateAccountException;
        }

        logger.trace("Exit RequestHistory(..)");
    }

    /**
     * Constructor for request history
     *
     * @param uow UnitOfWork with which persistent cards & Account will be located
     * @param accountName Name of the Account to get the Request History for
     * @throws DuplicateAccountException  if there are multiple Account objects pre-existing which have the same name
     *         as accountName, or if accountName is null or empty
     */

    public RequestHistory(UnitOfWork uow, String accountName) throws DuplicateAccountException
    {
        try
        {
            // A null or empty name is reported with the same exception type as a duplicate, so
            // callers cannot tell the two apart by type.
            if (accountName == null || accountName.compareTo("") == 0)
            {
                String msg = " Account name == null";
                logger.error(msg);
                throw new DuplicateAccountException(msg);
            }

            account = Account.locate(uow,accountName);
            // No account gives an empty card list, not null, so getCards() will not fall back to
            // fillCards(); requestHistoryList stays empty.
            if (account == null)
            {
                String msg = " Account == null";
                logger.trace(msg);
                cards = Collections.EMPTY_LIST;
            }
            else
            {
                logger.trace("About to get softcards.");
                // The UnitOfWork path orders the cards by last issued card, while fillCards()
                // takes locateSoftCards' order as it comes.
                cards = SoftCardLocator.orderListbyLastIssuedCard(account.getSoftcards(uow, account));

                fillCardRequestList();
            }
        }
        catch (DuplicateAccountException duplicateAccountException)
        {
            duplicateAccountException.printStackTrace();
            throw duplicateAccountException;
        }
    }

    /**
     * search for cards
     *
     * @return boolean indicating if any cards exist in this persistence context
     */
    public boolean cardsPresent()
    {
        // True as soon as getCards() yields one element; this may call fillCards() if cards is
        // still null.
        boolean available = false;

        Iterator cardsAvailable = getCards();

        if (cardsAvailable.hasNext())
            available = true;

        return available;
    }

    /**
     * Method to get a union of all the Perso data in all the Card Requests relating to this Soft Card
     *
     * @return ScratchPadDataStore The overall PersoDataStore based on all the previous Requests
     */
    public ScratchPadDataStore getPersoDataUnion()
    {
        logger.trace("getPersoDataUnion() - enter");

        ScratchPadDataStore cardPersoStore = new ScratchPadDataStore();

        // Iterate through List of Soft Cards to time of Request
        Iterator cardsAvailable = getCards();

        while (cardsAvailable.hasNext())
        {
            logger.debug("iterate thru cardsAvailable iterator");
            // Cast current card from card list to a SoftCard
            SoftCard oldSoftcard = (SoftCard) cardsAvailable.next();

            // Cards with status 0 are skipped, so their requests add nothing to the union.
            if (!isInKnownState(oldSoftcard))
            {
                logger.debug("card status unknown");
                continue;
            }

            // Get the Card request for the old SoftCard
            CardRequest request = oldSoftcard.getCardRequest();

            // Get the Perso Data from the previous Request
            DataStore requestCardPersoStore = request.getCardPersonalisationData();

            // Later stores are added on top of earlier ones in card order; how clashing keys
            // resolve is up to ScratchPadDataStore.addDataStore.
            if (requestCardPersoStore != null)
            {
                // Union this to overall PersoData for the Soft Card
                cardPersoStore.addDataStore(requestCardPersoStore);
            }
        }

        logger.trace("getPersoDataUnion() - exit");

        return cardPersoStore;
    }

    /**
     * Method to get a union of all the Perso data in all the requests for a particular Product Part
     *
     * @return ScratchPadDataStore The overall PersoDataStore based on all the previous Requests
     */
    public ScratchPadDataStore getPartsPersoDataUnion(String partid)
    {
        ScratchPadDataStore partPersoStoreUnion = new ScratchPadDataStore();

        // Get the Request Part Details of all the previous Card Requests
        List partsInHistory = getRequestPartDetails(partid);

        int numberOfParts = partsInHistory.size();

        // Only parts found in the history are visited; an unknown partid gives an empty store, not
        // null.
        for (int partCounter=0;partCounter<numberOfParts;partCounter++)
        {
            // Get the details for this particular part as specified in the past Request
            RequestPartDetails requestPartDetails = (RequestPartDetails) partsInHistory.get(partCounter);
    
            // Get the Perso Data for this Part
            DataStore partPersoStore = requestPartDetails.getPersonalisationData();

            if (partPersoStore != null)
            {
                // Union this Perso Data to the overall union
                partPersoStoreUnion.addDataStore(partPersoStore);
            }
        }

        return partPersoStoreUnion;
    }

    /**
     *  Method to get a union of all the Perso data in all the requests for the Product Part specified by partid as a
     *  Simple Data Source
     *
     * @param partid The part id to get requests for
     * @return SimpleDataSource returns the information which was etched to this part by previous Script Requests as a Source
     */
    public SimpleDataSource getPartsPersoDataUnionAsSource(String partid)
    {
        // getPartsPersoDataUnion(..) only deals with DataStore and does not return a Data Source
        // So we create a Data Source around it.

        final ScratchPadDataStore partPersoStoreUnion = getPartsPersoDataUnion(partid);

        // Define an anonymous SimpleDataSource
        return new SimpleDataSource()
         {
            /**
             * Method to extract all of the Perso data from previous Card Requests for this part
             *
             * @param seeds The SeedValues which need to be filled with Perso data and returned to caller
             */
            public void getFields(SeedValues seeds)
            {
                // If there was anything within the DataStore.....
                if (partPersoStoreUnion.getSize() > 0)
                {
                    // ...add the Perso data to the SeedValues
                    seeds.addAll(partPersoStoreUnion);
                }
            }

            /**
             * The name of the Source as it will appear in the Structured Data Example dialog
             * @return The name of this source
             */
            public String getSimpleDataSourceName()
            {
                // Name the Simple Data Source
                return "PMAProductPart RequestPartHistory Data : " + partid;
            }
        };
    }

    /**
     * Given a part id, method determines whether or not this part existed at the time when the previous
     * Request was done.
     *
     *
     * @param partid The part id to be searched for
     * @return boolean indicating whether or not this part existed at the time of the previous card Request
     */
    public boolean isPartPresent(String partid)
    {
        boolean result = false;
        int numberOfRequests = requestHistoryList.size();

        // The loop stops at the first request that holds the part.
        for (int resultCounter=0;resultCounter<numberOfRequests && !result;resultCounter++)
        {
            // Every entry is a CardRequest; EMVScriptRequests added by fillCardRequestList
            // implement CardRequest too.
            CardRequest request = (CardRequest) requestHistoryList.get(resultCounter);
            RequestParts requestParts = request.getProductPartDetails();

            if (requestParts != null)
            {
                RequestPartDetails requestPartDetails = requestParts.getSingleRequestPartDetails(partid);

                if (requestPartDetails != null)
                {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Builds a list of Soft Cards which are in the appropriate
     *   PMA modes (Design, Execution, History, Deleted, etc)
     * that contain Account # equal to userAccount Account #
     */
    private void fillCards()
    {
        logger.trace("Enter fillCards()");

        // Needs both context and account to be set; the UnitOfWork constructor never calls this.
        cards = SoftCardLocator.locateSoftCards(context, account);
    }

    /**
     * Builds an ordered list of Card Requests that were received up to this Request
     *
     */
    private void fillCardRequestList()
    {
        logger.trace("Enter fillCardRequestList()");

        // Iterate through List of Soft Cards to time of Request
        Iterator cardsAvailable = getCards();

        // The list is kept, not replaced, so a second call would append every request again and
        // duplicate the history.
        if (requestHistoryList == null)
        {
            // This list will store the sorted list of Card Requests relating to the current SoftCard
            requestHistoryList = new ArrayList();
        }

        while (cardsAvailable.hasNext())
        {
            // Cast current Object from Card Available iteration into a SoftCard
            SoftCard cardInArchive = (SoftCard) cardsAvailable.next();

            // Cards with status 0 add no CardRequest, but their EMV script requests below are
            // still added.
            if (isInKnownState(cardInArchive))
            {
                // Get the current Card Request for the current Soft Card
                CardRequest cardRequest = cardInArchive.getCardRequest();
    
                // Add this Card Request to the List of Card Requests we are building
                requestHistoryList.add(cardRequest);
            }

            // Make sure the entire History is looked at
            Iterator availableRequests = cardInArchive.getCardHistory().getRequests();

            // Add any EMV Script Requests to the Request History List
            while (availableRequests.hasNext())
            {
                Request aRequest = (Request) availableRequests.next();

                // Only EMV script requests are taken from the card history; the card's own
                // CardRequest was added above.
                if (aRequest instanceof EMVScriptRequest)
                {
                    requestHistoryList.add(aRequest);
                }
            }
        }
    }

    /**
     * Given a part id, method returns a list of RequestPartDetails for that part id in all past Requests
     *
     * The part id could appear in more than one request or part set.
     *
     * @param partid The part id to be searched for
     * @return List of RequestPartDetails for the Request Parts specified by partid
     */
    private List getRequestPartDetails(String partid)
    {
        List requestPartDetailsList = new ArrayList();

        int numberOfRequests = requestHistoryList.size();

        for (int resultCounter=0;resultCounter<numberOfRequests;resultCounter++)
        {
            // Get the current Request from Request History List
            CardRequest request = (CardRequest) requestHistoryList.get(resultCounter);

            // Get the Request Parts for this Request
            RequestParts requestParts = request.getProductPartDetails();

            if (requestParts != null)
            {
                // Get the part data for this partid from the Request Parts
                RequestPartDetails requestPartDetails = requestParts.getSingleRequestPartDetails(partid);

                if (requestPartDetails != null)
                {
                    requestPartDetailsList.add(requestPartDetails);
                }
            }
        }

        return requestPartDetailsList;
    }

    /**
     * utility to indicate whether the card is in a known state Known states include: Design, execution, archive,
     * manual assign, request, etc. Unknown status is not a known state.
     *
     * @param card Soft Card whose state needs to be known
     * @return boolean value indicating whether this soft card is in a known state or not
     */
    private boolean isInKnownState(SoftCard card)
    {
        // Status 0 is the only value treated as unknown; any other value counts as known.
        return card.getCardStatus() != 0;
    }

    /**
     * @return all the soft cards that have been retrieved by this class.
     */
    private Iterator getCards()
    {
        // Lazy fill for the WorkflowContext path; it needs context to be set.
        if (cards == null)
        {
            logger.debug("in getCards - cards is null so calling fillCards");
            fillCards();
        }

        return cards.iterator();
    }

    /**
     * Determines if a value different from newValue has been etched for the key on any previous card
     *
     * @param key datastore key to check for dirty value
     * @param newValue new value for that key on the new card
     * @return boolean value saying if a different value has been etched for this key on any previous card
     */
    public boolean isValueReEtched(String key, Object newValue)
    {
    	boolean chiselled = false;

    	Iterator requestIterator = requestHistoryList.iterator();
    	while(requestIterator.hasNext())
    	{
			// EMVScriptRequests in the list implement CardRequest, so this cast holds for them too.
			CardRequest request = (CardRequest) requestIterator.next();
            if (request == null)
                continue;

			DataStore requestStore = request.getCardPersonalisationData();
            logger.trace("Request Store " + requestStore);

            if (requestStore == null)
                continue;

			DataStoreElement requestStoreElement = requestStore.getElement(key);

			if(requestStoreElement != null)
			{
			    // newValue must not be null, or this throws NullPointerException when the key is
			    // found. One differing value on any earlier request is enough to return true.
			    if(!newValue.equals(requestStoreElement.getValue()))
			    {
			        chiselled = true;
			        break;
                }
            }
    	}

        return chiselled;
    }

    /**
     *
     * @param key datastore key to search request history for
     * @return the last etched value for this key
     */
    public String getFinallyEtched(String key)
    {
        logger.trace("Enter getFinallyEtched( " + key + " )");

        // Returns "" when no request holds the key.
        String keyValue = "";

        Iterator requestIterator = requestHistoryList.iterator();
        while(requestIterator.hasNext())
        {
            CardRequest request = (CardRequest) requestIterator.next();
            if (request == null)
                continue;

            DataStore requestStore = request.getCardPersonalisationData();
            logger.trace("Request Store " + requestStore);

            if (requestStore == null)
                continue;

            DataStoreElement requestStoreElement = requestStore.getElement(key);

    	    // The first match in list order wins, so "finally" depends on how the list was
    	    // ordered. The value must be a String or the cast throws.
    	    if(requestStoreElement != null)
    	    {
                keyValue = (String)requestStoreElement.getValue();
                break;
            }
        }

        logger.trace("Exit getFinallyEtched(..) " + keyValue);
        return keyValue;
    }
}
