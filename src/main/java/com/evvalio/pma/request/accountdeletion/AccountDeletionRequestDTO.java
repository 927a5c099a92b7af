/*
 * Holds one account-deletion request. createBatchRequest fills it and registers it for insertion,
 * and locateAccountDeletionRequests reads it back by its states and consignmentOid fields.
 * processAccountDeletionRequests then passes its fields to the deletion procedure.
 */
package com.evvalio.pma.request.accountdeletion;

import java.math.BigDecimal;

public class AccountDeletionRequestDTO
{
	/**
	 * Sent to the deletion procedure as a decimal string; createBatchRequest does not set it.
	 */
	private BigDecimal oid;
	private BigDecimal consignmentOid;
	private String trackingRef;
	private String requestType;
	private String scope;
	private String dataContext;
	/**
	 * Compared, ignoring case, with CardAccount, TextualPlasticNumber and PrimaryAccount to decide
	 * which procedure argument receives accountTypeId.
	 */
	private String accountType;
	private String accountTypeId;
	/**
	 * Only single requests pass these to the procedure; createBatchRequest leaves both null.
	 */
	private BigDecimal softCardOid;
	private String softCardId;
	/**
	 * These flags are kept as the text true or false rather than as booleans.
	 */
	private String archives;
	private String forceDeletion;
	/**
	 * Zero is the value createBatchRequest sets and the only value locateAccountDeletionRequests
	 * selects.
	 */
	private int states;
	/**
	 * createBatchRequest starts this at 0.
	 */
	private int accountDeleted;

	public BigDecimal getOid()
	{
		return oid;
	}
	public void setOid(BigDecimal oid)
	{
		this.oid = oid;
	}
	public BigDecimal getConsignmentOid()
	{
		return consignmentOid;
	}

	public void setConsignmentOid(BigDecimal consignmentOid)
	{
		this.consignmentOid = consignmentOid;
	}

	public String getTrackingRef()
	{
		return trackingRef;
	}

	public void setTrackingRef(String trackingRef)
	{
		this.trackingRef = trackingRef;
	}

	public String getRequestType()
	{
		return requestType;
	}

	public void setRequestType(String requestType)
	{
		this.requestType = requestType;
	}

	public String getScope()
	{
		return scope;
	}

	public void setScope(String scope)
	{
		this.scope = scope;
	}

	public String getDataContext()
	{
		return dataContext;
	}

	public void setDataContext(String dataContext)
	{
		this.dataContext = dataContext;
	}

	public String getAccountType()
	{
		return accountType;
	}

	public void setAccountType(String accountType)
	{
		this.accountType = accountType;
	}

	public String getAccountTypeId()
	{
		return accountTypeId;
	}

	public void setAccountTypeId(String accountTypeId)
	{
		this.accountTypeId = accountTypeId;
	}

	public BigDecimal getSoftCardOid()
	{
		return softCardOid;
	}

	public void setSoftCardOid(BigDecimal softCardOid)
	{
		this.softCardOid = softCardOid;
	}

	public String getSoftCardId()
	{
		return softCardId;
	}

	public void setSoftCardId(String softCardId)
	{
		this.softCardId = softCardId;
	}

	public String getArchives()
	{
		return archives;
	}

	public void setArchives(String archives)
	{
		this.archives = archives;
	}

	public String getForceDeletion()
	{
		return forceDeletion;
	}

	public void setForceDeletion(String forceDeletion)
	{
		this.forceDeletion = forceDeletion;
	}

	public int getStates()
	{
		return states;
	}

	public void setStates(int states)
	{
		this.states = states;
	}

	public int getAccountDeleted()
	{
		return accountDeleted;
	}

	public void setAccountDeleted(int accountDeleted)
	{
		this.accountDeleted = accountDeleted;
	}
}
