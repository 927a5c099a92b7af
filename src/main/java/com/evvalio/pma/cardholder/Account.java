package com.evvalio.pma.cardholder;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.AccountExistsException;
import com.evvalio.pma.card.exceptions.CardHolderExistsException;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Account belongs to one cardholder by holderID and is looked up by account number within the
 * context's location scope. A CardRequest can hold a lock on it, identified by that request's
 * tracking id.
 */
public class Account {

	// The actual account number
	private String m_accountNumber;

	// The internal key of the account when persisted in the database
	private BigDecimal primaryKey;

	// A reference to the primary account of this account. If this
	// account describes a primary account, this reference is null.
	private PrimaryAccount tl_primaryaccount;

	// A reference to the cardholder this account belongs to
	@Deprecated
	private CardHolder tl_cardholder;

	// CardHolder ID for the cardholder this account belongs to
	private String holderID;

	// The area where the account was created; the area should be seen as
	// part of the account number to ensure uniqueness
	private ValueHolderInterface area = new ValueHolder();

	/**
	 * Holds the tracking id of the CardRequest that locked this account, or null when unlocked.
	 * Only lockAccount sets it and only unlockAccount clears it.
	 */
	private String account_lock; //default null

	//setup logger
	private static final Logger logger = Logger.getLogger(Account.class);

	public Account() {
		// default
	}

	// Used by create() to build a new account in the context's account creation area
	private Account(WorkflowContext context, String accountId) {
		// The area is set first because lookups match on area scope. An account built here can
		// only be found within the scope of its creation area.
		setArea(context.getAccountCreationArea());
		setAccountNumber(accountId);
		account_lock = null;
	}

	/**
	 * Locates (and returns) the Account with the specified accountNumber. If no Account is found, then
	 * null is returned.
	 * @param context
	 * @param accountNumber
	 * @return
	 * @throws DuplicateAccountException
	 */
	public static Account locate(WorkflowContext context, String accountNumber) throws DuplicateAccountException {
		// An account without a primary key counts as not yet persisted, so locate reports it as
		// absent. locateOne would still return it.
		Account acc = Account.locateOne(context, accountNumber);
		if (acc != null && acc.primaryKey == null) {
			if (logger.isTraceEnabled()) logger.trace("Account found but primary key is null: " + accountNumber);
			return null;
		}
		return acc;
	}

	public static Vector<Account> locateAccounts(WorkflowContext context, String holderID) {
		Vector<Account> accts = new Vector<Account>();
		// A null holderID gives back an empty Vector without a query, so callers can iterate the
		// result without a null check.
		if (holderID == null) {
			// do nothing
		} else {
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression e1 = builder.get("holderID").equal(holderID);
			Expression e2 = builder.get("area").get("scope").equal(context.getAccountLocationScope());

			// The result is matched on holderID and on the account location scope of the context.
			// Accounts of the same holder in other scopes are left out.
			accts = QueryUtils.readAllObjects(context.getUnitOfWork(), Account.class, e1.and(e2));
			if (accts.isEmpty()) {
				if (logger.isTraceEnabled()) logger.trace("No Account found with account number: " + holderID);
			}
		}
		return accts;
	}

	public static List<SoftCard> locateSoftCards(WorkflowContext context, String holderID) {
		// An empty or null holderID leads to an empty card list, because no accounts are found.
		Vector<Account> accounts = locateAccounts(context, holderID);
		List<SoftCard> cardList = getAssociatedSoftcards(context.getUnitOfWork(), accounts);
		return cardList;
	}

	public static Account locateOne(WorkflowContext context, String accountNumber) throws DuplicateAccountException {
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression e1 = builder.get("m_accountNumber").equal(accountNumber);
		Expression e2 = builder.get("area").get("scope").equal(context.getAccountLocationScope());

		Vector accts = QueryUtils.readAllObjects(context.getUnitOfWork(), Account.class, e1.and(e2));

		// Account numbers must be unique within a scope. Two or more matches are treated as a data
		// error, not as a choice of one.
		if (accts.size() > 1) {
			String msg = "Duplicate account found for account number:  " + accountNumber;
			logger.error(msg);
			throw new DuplicateAccountException(msg);
		} else if (accts.isEmpty()) {
			if (logger.isTraceEnabled()) logger.trace("No Account found with account number: " + accountNumber);
			return null;
		} else {
			// Unlike locate, this may return an account whose primary key is still null, such as
			// one registered in the current unit of work.
			return (Account) accts.elementAt(0);
		}
	}

	public static Account locate(UnitOfWork uow, String accountNumber) throws DuplicateAccountException {

		ExpressionBuilder builder = new ExpressionBuilder();
		Expression e1 = builder.get("m_accountNumber").equal(accountNumber);

		// This overload does not filter on area scope, so an account number repeated in two areas
		// throws DuplicateAccountException.
		Vector accts = QueryUtils.readAllObjects(uow, Account.class, e1.and(e1));

		if (accts.size() > 1) {
			throw new DuplicateAccountException("Duplicate account found for account no " + accountNumber);
		} else if (accts.isEmpty()) {
			return null;
		} else {
			Account acc = (Account) accts.elementAt(0);
			if (acc.primaryKey == null) {
				return null;
			} else {
				return acc;
			}
		}
	}

	/**
	 * Creates (in-memory) a new Account object with the specified accountNumber.
	 * The database will not be hit as long as the context is still open and has not been committed.
	 * @param accNumber
	 * @return
	 */
	public static Account create(WorkflowContext context, String accNumber) {
		//When Account object is created, account creation area from context is used
		Account account = new Account(context, accNumber);
		// The registered clone from the unit of work is returned, not the new instance. Changes
		// must be made on the returned object to be committed.
		account = (Account) context.getUnitOfWork().registerObject(account);

		return account;
	}

	/*
	 * TODO : 3 Following routines are same except UOW to be passed.
	 * Discuss/Decide on Generics so that we can do away with this clutter.
	 */
	/**
	 * Fetch all SoftCards associated with the given Account, ordered by
	 * last issued card.
	 * @param context
	 * @return Iterator<SoftCard>
	 */
	public Iterator<SoftCard> getSoftcards(WorkflowContext context, Account account) {
		return getSoftcards(context.getUnitOfWork(), account);
	}

	public Iterator<SoftCard> getSoftcards(UnitOfWork uow, Account account) {
		Iterator<SoftCard> softcards = getAssociatedSoftcards(uow, account);
		// An empty iterator is handed back as is, without being ordered.
		if (!softcards.hasNext()) {
			return softcards;
		}
		return SoftCardLocator.orderbyLastIssuedCard(softcards);
	}

	private static Iterator<SoftCard> getAssociatedSoftcards(UnitOfWork uow, Account account) {
		logger.trace("Enter getAssociatedSoftcards(..)");

		return getAssociatedSoftcardsVector(uow, account).listIterator();
	}

	public static Vector<SoftCard> getAssociatedSoftcardsVector(UnitOfWork uow, Account account) {
		logger.trace("Enter getAssociatedSoftcards(..)");
		// An account that is null or has no primary key has no stored cards to query, so an empty
		// Vector is returned.
		if (account == null || account.getPrimaryKey() == null) {
			if (logger.isTraceEnabled()) logger.trace("Null account specified");
			return new Vector<SoftCard>();
		}
		Expression expression = new ExpressionBuilder().get("account").equal(account);
		//Get all Cards associated with given Account
		Vector<SoftCard> cards = QueryUtils.readAllObjects(uow, SoftCard.class, expression);
		if (logger.isTraceEnabled()) logger.trace("Found cards? " + cards.size());
		return cards;

	}

	/*
	 * This Routine is different from above routines.
	 * It fetches all softCards associated with all accounts in accountVector.
	 * The fetched list is then ordered by last issued card, the most recently
	 * issued SoftCard first.
	 */
	private static List<SoftCard> getAssociatedSoftcards(UnitOfWork uow, Vector<Account> accountVector) {
		logger.trace("Enter getAssociatedSoftcards(..)");

		// A Set is used so that a card returned for more than one account appears only once before
		// ordering.
		Set<SoftCard> cards = new HashSet<SoftCard>(accountVector.size());
		for (Account a : accountVector) {
			Vector<SoftCard> cardsOf1Account = getAssociatedSoftcardsVector(uow, a);
			cards.addAll(cardsOf1Account);
		}
		return SoftCardLocator.orderListbyLastIssuedCard(cards.iterator());
	}

	@Deprecated
	public CardHolder tl_getCardHolder() {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	public String getHolderID() {
		return this.holderID;
	}

	public void setHolderID(String holderID) throws CardHolderExistsException {
		// holderID can be assigned only once. A second call throws even with the same id, so
		// reassigning means a new Account.
		if (this.holderID == null) {
			this.holderID = holderID;
		} else {
			String msg = "CardHolder '" + getHolderID() + "' already present for Account " + getAccountNumber();
			logger.error(msg);
			throw new CardHolderExistsException(msg);
		}
	}

	public PrimaryAccount tl_getPrimaryAccount() {
		return tl_primaryaccount;
	}

	public Area getArea() {
		return (Area) area.getValue();
	}

	/**
	 * Add a new SoftCard to the set of SoftCards for this Account.
	 */
	//SoftCard can be added to an account only if the given CardRequest owns this account's lock
	public void addSoftcard(SoftCard softcard, CardRequest request) throws CardHolderExistsException, AccountLockException {
		logger.trace("Enter addSoftcard(..)");
		// The card is attached only while the caller's request holds this account's lock. Locking
		// the account first through lockAccount is required.
		if (!ownsAccountLock(request)) {//Add SoftCard to Account if this CardRequest owns account lock
			String msg = "Adding SoftCard to Account not permitted : " + "Request[" + request.getCardRequestDetails().getTrackingId() + "] does not own lock on account[" + m_accountNumber + "]";
			logger.error(msg);
			throw new AccountLockException(msg);
		}
		try {
			softcard.set_tlAccount(this);
		} catch (AccountExistsException e) {
			logger.error(e.getMessage());
			// AccountExistsException from the card is rethrown as CardHolderExistsException, so
			// callers see only the exception this method declares.
			throw new CardHolderExistsException(e.getMessage());
		}

		logger.trace("Exit.addSoftcard(..) ");
	}

	//Removes the SoftCard from this account; the account is deleted when no cards remain
	public void removeSoftcard(WorkflowContext context, SoftCard softcard) throws AccountExistsException {
		logger.trace("Enter removeSoftcard(..)");

		//only if it is not null do we have to reset referential Integrity
		if (softcard != null) {
			if (logger.isTraceEnabled()) logger.trace("CardId " + softcard.getCardId());
			// The card is detached before the remaining cards are counted. Whether the query still
			// sees this card depends on the state of the unit of work.
			softcard.remove_tlAccount();

			//Check to see if any other cards are still associated
			Iterator i = getAssociatedSoftcards(context.getUnitOfWork(), this);
			// Counting stops at two, because only zero against non-zero matters here. Zero
			// remaining cards leads to deletion of the account.
			int count = 0;
			if (i.hasNext()) {
				count++;
				i.next();
				if (i.hasNext()) {
					count++;
				}
			}
			if (logger.isTraceEnabled()) logger.trace("count= " + count);
			if (count <= 0) {
				//No cards left on this account, so the account object is deleted
				if (logger.isTraceEnabled()) logger.trace("Deleting Account object");
				delete(context);

			}
		}
		logger.trace("Exit removeSoftcard(..)");

	}

	private void delete(WorkflowContext context) {
		UnitOfWork uow = context.getUnitOfWork();
		uow.deleteObject(this);
	}

	public String getAccountNumber() {
		return this.m_accountNumber;
	}

	private void setAccountNumber(String number) {
		this.m_accountNumber = number;
	}

	@Deprecated
	public void set_tlCardHolder(CardHolder cardholder) {
		throw new UnsupportedOperationException("The method is invalid now, as CardHolder is no longer a domain object");
	}

	public void setArea(Area area) {
		this.area.setValue(area);
	}

	public void setPrimaryAccount(PrimaryAccount account) {
		this.tl_primaryaccount = account;
	}

	//Take out reference to primary account if primary account is not present
	public void clearPrimaryAccount() {
		this.tl_primaryaccount = null;
	}

	//Account lock handling
	public boolean isAccountLocked(WorkflowContext context) {
		// The account is re-read from the database under a lock before account_lock is checked, so
		// the value read is current. The short 2 is passed through to the unit of work unchanged.
		context.getUnitOfWork().refreshAndLockObject(this, (short) 2);

		return (account_lock != null);
	}

	public void lockAccount(WorkflowContext context, CardRequest request) throws AccountLockException {
		// The object is refreshed and locked before the test-and-set, so two requests cannot both
		// see account_lock as null through stale copies.
		context.getUnitOfWork().refreshAndLockObject(this, (short) 2);

		if (account_lock != null) {//an account can only be locked once
			String msg = "Account Lock Failed : " + "Account[" + m_accountNumber + "] already locked by Request[" + account_lock + "]";
			logger.error(msg);
			throw new AccountLockException(msg);
		}
		account_lock = request.getCardRequestDetails().getTrackingId();

		if (logger.isTraceEnabled()) logger.trace("Account[" + m_accountNumber + "] locked by Request[" + request.getCardRequestDetails().getTrackingId() + "]");
	}

	public void unlockAccount(CardRequest request) throws AccountLockException {
		// Unlocking checks for a lock first, then for ownership. An unlocked account and a foreign
		// lock each give an AccountLockException with its own message.
		if (account_lock == null) {//account lock must be present to be unlocked
			String msg = "Account UnLock Failed : " + "Account[" + m_accountNumber + "] already unlocked";
			logger.error(msg);
			throw new AccountLockException(msg);
		} else if (!ownsAccountLock(request)) {//account lock must be of the same CardRequest as unlocking request
			String msg = "Account UnLock Failed : " + "Account[" + m_accountNumber + "] already locked by Request[" + account_lock + "]";
			logger.error(msg);
			throw new AccountLockException(msg);
		}
		account_lock = null;

		if (logger.isTraceEnabled()) logger.trace("Account[" + m_accountNumber + "] unlocked by Request[" + request.getCardRequestDetails().getTrackingId() + "]");
	}

	public boolean ownsAccountLock(CardRequest request) {
		try {
			// A null request, null details or null tracking id raises an NPE, which is caught,
			// raises an alarm and returns false. A null tracking id therefore never owns a lock,
			// even when account_lock is null.
			return (request.getCardRequestDetails().getTrackingId()).equals(account_lock);
		} catch (java.lang.NullPointerException npe) {
			Message.alarm("Null value found in ownsAccountLock() in Account.java", npe);
			return false;
		}
	}

	public String getAccountLock() {
		return account_lock;
	}

	public BigDecimal getPrimaryKey() {
		return primaryKey;
	}
}
