/*
 * Persistent primary account, identified by account number within an area, to which many Account
 * objects point. The link is stored on each Account rather than in a collection here: linking and
 * unlinking set or clear the Account's reference, and getAccounts queries for Accounts whose
 * reference equals this object. Creation and lookup go through the workflow context's unit of
 * work, and locate only matches accounts whose area lies in the context's account location scope.
 */
package com.evvalio.pma.cardholder;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.multiissuer.Area;

import java.math.BigDecimal;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class PrimaryAccount
{
	private String m_accountNumber;
	private BigDecimal primaryKey; // persistence primary key
	private CardHolder tl_cardholder;
	private String holderID;
	
	/**
	 * EclipseLink indirection holder for the area, so a read object loads its Area only when
	 * getValue is first called.
	 */
	private ValueHolderInterface m_area = new ValueHolder();
	
	public PrimaryAccount()
	{
		super();
	}
	
	/**
	 * Places the new account in the context's account creation area; create registers it
	 * afterwards.
	 */
	public PrimaryAccount(WorkflowContext context, String accountNumber)
	{
		m_area.setValue(context.getAccountCreationArea());
		m_accountNumber = accountNumber;
	}
	
	public String getAccountNumber()
	{
		return m_accountNumber;
	}
	
	public Area getArea()
	{
		return (Area) m_area.getValue();
	}
	
	/**
	 * Synchronized on this primary account; because the relationship lives on the Account side,
	 * nothing is stored here.
	 */
	public synchronized void addAccount(Account account) throws AccountAlreadyPresentException
	{
		account.setPrimaryAccount(this);
	}
	
	public Vector<Account> getAccounts(WorkflowContext context)
	{
		Expression expression = (new ExpressionBuilder()).get("tl_primaryaccount").equal(this);
		return QueryUtils.readAllObjects(context.getUnitOfWork(), Account.class, expression);
	}
	
	public synchronized void removeAccount(Account account)
	{
		account.clearPrimaryAccount();
	}

	public synchronized void  removeAllAccounts(WorkflowContext context) {
		for (Account account : getAccounts(context)) {
			account.setPrimaryAccount(null);
		}
	}
	
	/**
	 * Returns the registered copy from the unit of work rather than the new object, so later
	 * changes to it are tracked.
	 */
	protected static PrimaryAccount create(WorkflowContext context, String accountNo)
	{
		PrimaryAccount account = new PrimaryAccount(context, accountNo);
		account = (PrimaryAccount) context.getUnitOfWork().registerObject(account);
		return account;
	}
	
	/**
	 * Matches both account number and area scope: one hit is returned, none gives null, and more
	 * than one throws, since an account number must be unique within a scope.
	 */
	public static PrimaryAccount locate(WorkflowContext context, String accountNumber) throws DuplicatePrimaryAccountException
	{
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression e1 = builder.get("m_accountNumber").equal(accountNumber);
		Expression e2 = builder.get("m_area").get("scope").equal(context.getAccountLocationScope());
		
		Vector accts = QueryUtils.readAllObjects(context.getUnitOfWork(), PrimaryAccount.class, e1.and(e2));
		
		if (accts.size() > 1) {
			throw new DuplicatePrimaryAccountException("Duplicate PrimaryAccount found for account no " + accountNumber);
		}
		
		if (accts.isEmpty()) {
			return null;
		}
		
		return (PrimaryAccount)accts.elementAt(0);
	}

	@Deprecated
	public CardHolder getTL_CardHolder() {
		return tl_cardholder;
	}
	
	@Deprecated
	public void setTL_CardHolder(CardHolder cardholder) {
		tl_cardholder = cardholder;
	}
	
	public String getHolderID() {
		return holderID;
	}
	
	public void setHolderID(String holderID) {
		this.holderID = holderID;
	}

	@Override
	public String toString() {
		
		StringBuffer strBuffer = new StringBuffer("Primary account no = " + m_accountNumber);
		
		return strBuffer.toString();
	}

	
}
