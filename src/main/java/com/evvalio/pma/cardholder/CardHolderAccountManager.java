/*
 * Binds soft-card accounts to primary accounts inside a workflow's unit of work, and unbinds them
 * again. setupAccountsAndCardHolders first finds or creates the PrimaryAccount, then finds or
 * creates the Account according to the consignment type of the running workflow, and last links
 * the account to the primary account. Lower-level lookup and linking failures are rethrown as
 * CardHolderBindException. The removal methods go back the other way through the same unit of
 * work. One shared instance is handed out by getInstance.
 */
package com.evvalio.pma.cardholder;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.AccountExistsException;
import com.evvalio.pma.card.exceptions.CardHolderExistsException;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.workflow.Workflow;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

public class CardHolderAccountManager {
	
	private static Logger logger = Logger.getLogger(CardHolderAccountManager.class);
	
	/**
	 * Created once when the class loads and returned by every getInstance call.
	 */
	private static CardHolderAccountManager instance = new CardHolderAccountManager();
	
	protected CardHolderAccountManager() {
	}
	
	public static CardHolderAccountManager getInstance() {
		return instance;
	}
	
	/**
	 * Returns the Account for softCard_AccountNumber, already linked to the primary account. All
	 * four identifiers must be non-null. Whether an existing Account is accepted depends on the
	 * consignment type: "create" and "upload" require that none exists yet, while "replace" and
	 * "renew" reuse an existing one or create it when missing.
	 */
	public Account setupAccountsAndCardHolders(WorkflowContext context, 
			String softCard_CardHolderId, String softCard_AccountNumber, 
			String primaryAccount_AccountNumber, 
			String primaryAccount_CardHolderId) 
			throws CardHolderBindException, InvalidEmailException {
		
		try {
			// Checked first, so no primary account is looked up or created when any identifier is
			// null.
			checkValuesAreNotNull(softCard_CardHolderId, softCard_AccountNumber, primaryAccount_AccountNumber, primaryAccount_CardHolderId);
	
			// retrieve existing primary account
			PrimaryAccount primaryAccount = PrimaryAccount.locate(context, primaryAccount_AccountNumber);
			// An existing primary account keeps the holder ID it already has; only a newly created
			// one receives primaryAccount_CardHolderId.
			if (primaryAccount != null) {
				String paCHID = primaryAccount.getHolderID();
				paCHID = correctHolderIDonChange(
													primaryAccount_CardHolderId, paCHID);
			} else {
				logger.trace("Create Primary Account");
				// create registers the new object in the context's unit of work, so it is inserted
				// when that unit of work commits.
				primaryAccount = PrimaryAccount.create(context, primaryAccount_AccountNumber);
				primaryAccount.setHolderID(primaryAccount_CardHolderId);				
			}
	
			// retrieve account
			Account account = null;
			try {	
				Workflow wf =  context.getWorkflow();
				String consignmentType = null;
				// Only an IssuerCardRequest workflow carries a consignment type, read from its
				// request listener, which must then be an IssuerConsignment; every other workflow
				// is treated as an upload.
				if (wf instanceof IssuerCardRequest) {
					IssuerCardRequest lis = (IssuerCardRequest)wf;
					CardRequestListener list = lis.getRequestListener();
					IssuerConsignment ic = (IssuerConsignment)list;
					consignmentType = ic.getConsignmentType();
				}
				else {
					consignmentType = "upload";
				}
				account = Account.locate(context, softCard_AccountNumber);
				// For a replace or renew the account is looked up first and created here only when
				// the lookup finds none.
				if (account == null && 
					 (consignmentType.equals("replace") ||
				     consignmentType.equals("renew"))) {	
						account = Account.create(context, softCard_AccountNumber);
						account.setHolderID(softCard_CardHolderId);
				}
	
				// Create and upload must bring a new account number. Example: a workflow that is
				// not an IssuerCardRequest gets type "upload", so if account "123" is already
				// found, a CardHolderBindException naming the cardholder location scope is thrown
				// instead of reusing it.
				if (consignmentType.equals("create") ||
					consignmentType.equals("upload")) {
					if (account != null) {		
						String msg = "Account Number '" + softCard_AccountNumber + "' already exists in scope '" + context.getCardholderLocationScope().getName() + "'";
						logger.error(msg);
						throw new CardHolderBindException(msg);
					}
						account = Account.create(context, softCard_AccountNumber);
						account.setHolderID(softCard_CardHolderId);
				}
			} catch (DuplicateAccountException ex) {
				String msg = "Duplicate account no '" + softCard_AccountNumber + "' found in scope '" + context.getCardholderLocationScope().getName() + "'";
				logger.error(msg);
				throw new CardHolderBindException(msg);
			} catch (CardHolderExistsException e) {
				String msg = "Overwriting holder '" + softCard_CardHolderId + "' is illegal '";
				logger.error(msg);
				throw new CardHolderBindException(msg);
			}
			
			// Add account to primary account
			primaryAccount.addAccount(account);		
			return account;
		} catch (DuplicatePrimaryAccountException exp) {
			throw new CardHolderBindException(exp.getMessage());
		} catch (AccountAlreadyPresentException exp) {
			throw new CardHolderBindException(exp.getMessage());
		}
	}
	
	/**
	 * Returns primaryAccount_CardHolderId when it differs from paCHID, logging the mismatch at
	 * info level; equal values come back unchanged. paCHID must be non-null, or the equals call
	 * throws.
	 */
	private String correctHolderIDonChange(
			String primaryAccount_CardHolderId, String paCHID) {
		if (!paCHID.equals(primaryAccount_CardHolderId)) {
			logger.info("Supplied Primary Account Card Holder Id '" + primaryAccount_CardHolderId + "' does not match the existing Primary Account Card Holder Id '" + paCHID + "', supplied Primary Account Card Holder ignored.");
			paCHID = primaryAccount_CardHolderId;
		}
		return paCHID;
	}
	
	/**
	 * Checks in parameter order and reports only the first null it meets.
	 */
	private void checkValuesAreNotNull(String softCard_CardHolderId, String softCard_AccountNumber, String primaryAccount_AccountNumber, String primaryAccount_CardHolderId) throws CardHolderBindException {
		if (softCard_CardHolderId == null) {
			throw new CardHolderBindException("CardHolder Id is null");
		}
		
		if (softCard_AccountNumber == null) {
			throw new CardHolderBindException("Account Number is null");
		}
		
		if (primaryAccount_AccountNumber == null) {
			throw new CardHolderBindException("Primary Account Number is null");
		}
		
		if (primaryAccount_CardHolderId == null) {
			throw new CardHolderBindException("Primary Account CardHolder Id is null");
		}
	}
	
	/**
	 * Detaches softCard from the account with the given number, or drops the account from the unit
	 * of work when softCard is null. A null account number does nothing. Duplicate accounts raise
	 * SoftCardUnBindException; an AccountExistsException is only logged.
	 */
	public void removeSoftCardAssociation(WorkflowContext context, SoftCard softCard, String softCard_AccountNumber) throws SoftCardUnBindException {
		
		if (logger.isTraceEnabled()) {
			logger.trace("Enter removeSoftCardAssociation() ");
			logger.trace("Card ID : " + (softCard == null ? null : softCard.getCardId()));
			logger.trace("Account Number : " + softCard_AccountNumber);
		}
		
		boolean duplicateAccountfound = false;
			Account account = null;
			
			if (softCard_AccountNumber != null) {
				try {
					account = Account.locateOne(context, softCard_AccountNumber);
					
					if (account != null) {
						if (softCard == null) {
							// With no card to remove, the whole account is unregistered, so the
							// unit of work stops tracking it.
							context.getUnitOfWork().unregisterObject(account);
						} else {
							account.removeSoftcard(context, softCard);
						}
					}
				} catch(DuplicateAccountException dae) {
					// Recorded here and thrown after the lookup, turning it into the unbind
					// exception this method declares.
					duplicateAccountfound = true;
				} catch(AccountExistsException aee) {
					logger.error(aee.getMessage());
				}
			}
				
		if (duplicateAccountfound) {
			throw new SoftCardUnBindException(" Duplicate Card Account '" + softCard_AccountNumber + "' detected");
		}
	}
	
	/**
	 * Delegates the binding to the card, which may reject it with the declared exceptions.
	 */
	public void setupSoftCardtoAccount(SoftCard sc, Account acc) throws CardHolderExistsException, AccountExistsException {
		sc.set_tlAccount(acc);
	}
	
	public void removeUnboundAccount(WorkflowContext context, Account account) {
		if (account != null) {
			context.getUnitOfWork().unregisterObject(account);
		}
	}
	
	@Deprecated public CardHolder retrieveCreateCardHolder(WorkflowContext context, String cardHolderId) throws CardHolderBindException, InvalidEmailException, Exception {
		throw new UnsupportedOperationException("The Method is no longer in use");
	}
	
	/**
	 * Builds a ReadAllQuery over targetClass filtered by expression and run as a cursored stream,
	 * so rows are fetched as the caller iterates instead of all at once; the stream and the unit
	 * of work are handed to CursoredStreamIterator.
	 */
	public Iterator makeCursoredIterator(UnitOfWork uow, Expression expression, Class targetClass)
	{
		ReadAllQuery query = new ReadAllQuery();
		query.setReferenceClass(targetClass);
		query.useCursoredStream();
		query.setSelectionCriteria(expression);
		
		return new CursoredStreamIterator((CursoredStream)uow.executeQuery(query), uow);
	}
}
