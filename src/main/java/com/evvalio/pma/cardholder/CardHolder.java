package com.evvalio.pma.cardholder;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.CardHolderExistsException;
import com.evvalio.pma.datagathering.ScratchPadDataStore;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.multiissuer.Area;

import java.math.BigDecimal;
import java.util.Iterator;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This is kept only for type compatibility. Almost every operation throws
 * UnsupportedOperationException, and only the id, profile id, area and data-store lookups still
 * work.
 */
@Deprecated
public class CardHolder implements DataStore, SimpleDataSource {

	// The customer profile ID from a third party
	private String m_customerProfileId;
	// The CardHolder ID
	private String m_cardHolderId;
	// Internally assigned ID by the PMA

	private BigDecimal primaryKey;

	private Area area;

	private String m_name;

	private String email;

	/**
	 * No longer supported, as CardHolder is no longer a domain object.
	 *
	 * @param context The current WorkflowContext
	 * @param cardHolderId The cardholder id
	 * @exception UnsupportedOperationException always
	 */
	public static CardHolder locate(WorkflowContext context, String cardHolderId) throws DuplicateCardHolderException, Exception {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	/**
	 * No longer supported, as CardHolder is no longer a domain object.
	 *
	 * @param context The current WorkflowContext
	 * @param accountId The account Id
	 * @exception UnsupportedOperationException always
	 */
	public static CardHolder locateByAccountNumber(WorkflowContext context, String accountId) throws DuplicateCardHolderException, DuplicateAccountException, UnsupportedOperationException {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	/**
	 * No longer supported, as CardHolder is no longer a domain object.
	 *
	 * @param context The current WorkflowContext
	 * @param cardHolderId The cardholder id
	 * @exception UnsupportedOperationException always
	 */
	public static CardHolder create(WorkflowContext context, String cardHolderId) throws InvalidEmailException{
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	// Default constructor.
	public CardHolder() {
		// default
	}

	// No longer supported; always throws UnsupportedOperationException
	public CardHolder(String id, Area area) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	// No longer supported; always throws UnsupportedOperationException
	public CardHolder(String id, PrimaryAccount primaryAccount, Area area) throws PrimaryAccountAlreadyPresentException {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	private void setCardHolderId(String cardHolderId) {
		m_cardHolderId = cardHolderId;
	}

	private void setArea(Area area) {
		this.area=area;
	}

	public void addPrimaryAccount(PrimaryAccount primaryAccount) throws PrimaryAccountAlreadyPresentException {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	public void addPrimaryAccounts(PrimaryAccount[] primaryAccountsLst) throws PrimaryAccountAlreadyPresentException {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	public Iterator getPrimaryAccounts(UnitOfWork uow) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	/**
	 * Return the ID of the cardholder.
	 *
	 * @return The id
	 */
	public String getCardHolderId() {
		return m_cardHolderId;
	}

	/**
	 * Return the name of the cardholder; always an empty string.
	 *
	 * @return The name
	 */
	public String getName() {
		// The stored m_name is ignored, so setName has no visible effect through this getter.
		return "";
	}

	/**
	 * Return the Area belonging to this cardholder
	 *
	 * @return The area
	 */
	public Area getArea() {
		return area;
	}

	/**
	 * Set the name for the cardholder
	 *
	 * @param aName The name
	 */
	public void setName(String aName) {
		m_name = aName;
	}

	/**
	 * Return the CustomerProfileId from third party that this CardHolder may be attached to
	 *
	 * @return profile id
	 */
	public String getCustomerProfileId() {
		return m_customerProfileId;
	}

	/**
	 * Set the CustomerProfileId from third party that this CardHolder may be attached to
	 *
	 * @param aCustomerProfileId profile Id
	 */
	public void setCustomerProfileId(String aCustomerProfileId) {
		m_customerProfileId = aCustomerProfileId;
	}

	// No longer supported; always throws UnsupportedOperationException
	public String getEmail() {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	// No longer supported; always throws UnsupportedOperationException
	public void setEmail(String aEmail) throws InvalidEmailException {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	// No longer supported; always throws UnsupportedOperationException
	public Iterator getAccounts(UnitOfWork uow) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

    // No longer supported; always throws UnsupportedOperationException
    public void setAccounts(Account[] accounts) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
    }

	// No longer supported; always throws UnsupportedOperationException
	public void addAccount(Account account) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
    }

	// No longer supported; always throws UnsupportedOperationException
	public void removeAccount(Account account) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	// No longer supported; always throws UnsupportedOperationException
	public Iterator getSoftCards(UnitOfWork uow) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	// No longer supported; always throws UnsupportedOperationException
	public synchronized SoftCard[] getNonExpiredCards(UnitOfWork uow) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	// No longer supported; always throws UnsupportedOperationException
	public synchronized void addSoftCard(SoftCard softCard) throws CardHolderExistsException {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	// No longer supported; always throws UnsupportedOperationException
	public synchronized void removeSoftCard(SoftCard softCard) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	// No longer supported; always throws UnsupportedOperationException
	public synchronized void removeAllSoftCards(UnitOfWork uow) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	/////////////////////////////////
	// Support for SimpleDataSource //
	/////////////////////////////////

	// The unique name of this standard-infrastructure simple-data-source
	public String getSimpleDataSourceName() {
		// This is the name under which this data source is registered, so changing it breaks any
		// lookup by name.
		return "CardHolder";
	}

	// No fields are supplied to the seeds
	public void getFields(SeedValues seeds) {
	}

	// No longer supported; always throws UnsupportedOperationException
	private static String checkDataItam(String dataItemName, DataStore ds, boolean checkForBlanks) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}


	/**
	 * This method will answer the set of elements contained within this collection.
	 *
	 * @return The Iterator for this data-store's elements
	 */
	public Iterator getElements() {
		// getFields adds nothing, so this always gives back the elements of an empty scratch pad.
		ScratchPadDataStore ds = new ScratchPadDataStore();
		getFields(ds);
		return ds.getElements();
	}

	/**
	 * Only "cardHolderId" and "profileId" are recognised. Any other name returns null, and a null
	 * fieldName throws NullPointerException.
	 */
	private Object retrieveField(String fieldName) {
		if (fieldName.equals("cardHolderId")) {
			return m_cardHolderId;
		}
		if (fieldName.equals("profileId")) {
			return m_customerProfileId;
		}
		return null;
	}

	public DataStoreElement getElement(String elementName) {
		Object elementValue = retrieveField(elementName);
		// A known field whose value is null is reported the same way as an unknown field, with
		// null.
		if (elementValue == null) {
			return null;
		} else {
			return new SimpleDataStoreElement(elementName, elementValue);
		}
	}

	/**
	 * Not supported; always throws UnsupportedOperationException.
	 *
	 * @param element The data-store-element to be added
	 */
	public void addElement(DataStoreElement element) {
		throw new UnsupportedOperationException("CardHolder. Method: addElement.");
	}
}
