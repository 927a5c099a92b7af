package com.evvalio.pma.request.accountdeletion;

import java.math.BigDecimal;

/**
 * Holds one archive record tied to an account deletion request and its consignment.
 */
public class AccountDeletionArchiveDTO {
	
	/**
	 * BigDecimal identifiers can hold large numeric keys exactly.
	 */
	private BigDecimal oid;
	private AccountDeletionRequestDTO request;
	private BigDecimal consignmentOid;
	/**
	 * Stored as a plain int, so it defaults to 0 until it is set.
	 */
	private int states;
	private String description;
	/**
	 * A string payload; this class does not read or check its format.
	 */
	private String archiveData;
	
	/**
	 * @return the oid
	 */
	public BigDecimal getOid() {
		return oid;
	}
	/**
	 * @param oid the oid to set
	 */
	public void setOid(BigDecimal oid) {
		this.oid = oid;
	}
	/**
	 * @return the request
	 */
	public AccountDeletionRequestDTO getRequest() {
		return request;
	}
	/**
	 * @param request the request to set
	 */
	public void setRequest(AccountDeletionRequestDTO request) {
		this.request = request;
	}
	/**
	 * @return the consignmentOid
	 */
	public BigDecimal getConsignmentOid() {
		return consignmentOid;
	}
	/**
	 * @param consignmentOid the consignmentOid to set
	 */
	public void setConsignmentOid(BigDecimal consignmentOid) {
		this.consignmentOid = consignmentOid;
	}
	/**
	 * @return the states
	 */
	public int getStates() {
		return states;
	}
	/**
	 * @param states the states to set
	 */
	public void setStates(int states) {
		this.states = states;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the archiveData
	 */
	public String getArchiveData() {
		return archiveData;
	}
	/**
	 * @param archiveData the archiveData to set
	 */
	public void setArchiveData(String archiveData) {
		this.archiveData = archiveData;
	}
	
	
}
