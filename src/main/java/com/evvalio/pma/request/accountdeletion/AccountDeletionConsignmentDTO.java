package com.evvalio.pma.request.accountdeletion;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * Carries the counters, timing and status for one consignment of account deletion requests.
 */
public class AccountDeletionConsignmentDTO {
	private BigDecimal consignmentOid;
	private String requestType;
	/**
	 * One field holds either a source file name or a tracking reference, depending on where the
	 * consignment came from.
	 */
	private String sourceFileOrTrackingRef;
	/**
	 * The created, successful and failed counts are independent ints that default to 0. Nothing
	 * here keeps successful plus failed from exceeding created, so callers must keep them
	 * consistent themselves.
	 */
	private int createdRequestCount;
	private int successfulRequestCount;
	private int failedRequestCount;
	/**
	 * java.sql.Date carries a day only, so the start and completion fields cannot order two runs
	 * made on the same day.
	 */
	private Date processStartTime;
	private Date processCompleteTime;
	private String status;
	private String action;
	private BigDecimal workflowOid;
	/**
	 * Package-private, unlike the other fields, so other classes in this package can read or write
	 * it without the accessors.
	 */
	String serviceName;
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
	 * @return the requestType
	 */
	public String getRequestType() {
		return requestType;
	}
	/**
	 * @param requestType the requestType to set
	 */
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	/**
	 * @return the sourceFileOrTrackingRef
	 */
	public String getSourceFileOrTrackingRef() {
		return sourceFileOrTrackingRef;
	}
	/**
	 * @param sourceFileOrTrackingRef the sourceFileOrTrackingRef to set
	 */
	public void setSourceFileOrTrackingRef(String sourceFileOrTrackingRef) {
		this.sourceFileOrTrackingRef = sourceFileOrTrackingRef;
	}
	/**
	 * @return the createdRequestCount
	 */
	public int getCreatedRequestCount() {
		return createdRequestCount;
	}
	/**
	 * @param createdRequestCount the createdRequestCount to set
	 */
	public void setCreatedRequestCount(int createdRequestCount) {
		this.createdRequestCount = createdRequestCount;
	}
	/**
	 * @return the successfulRequestCount
	 */
	public int getSuccessfulRequestCount() {
		return successfulRequestCount;
	}
	/**
	 * @param successfulRequestCount the successfulRequestCount to set
	 */
	public void setSuccessfulRequestCount(int successfulRequestCount) {
		this.successfulRequestCount = successfulRequestCount;
	}
	/**
	 * @return the failedRequestCount
	 */
	public int getFailedRequestCount() {
		return failedRequestCount;
	}
	/**
	 * @param failedRequestCount the failedRequestCount to set
	 */
	public void setFailedRequestCount(int failedRequestCount) {
		this.failedRequestCount = failedRequestCount;
	}
	/**
	 * @return the processStartTime
	 */
	public Date getProcessStartTime() {
		return processStartTime;
	}
	/**
	 * @param processStartTime the processStartTime to set
	 */
	public void setProcessStartTime(Date processStartTime) {
		this.processStartTime = processStartTime;
	}
	/**
	 * @return the processCompleteTime
	 */
	public Date getProcessCompleteTime() {
		return processCompleteTime;
	}
	/**
	 * @param processCompleteTime the processCompleteTime to set
	 */
	public void setProcessCompleteTime(Date processCompleteTime) {
		this.processCompleteTime = processCompleteTime;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}
	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * @return the workflowOid
	 */
	public BigDecimal getWorkflowOid() {
		return workflowOid;
	}
	/**
	 * @param workflowOid the workflowOid to set
	 */
	public void setWorkflowOid(BigDecimal workflowOid) {
		this.workflowOid = workflowOid;
	}
	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}
	/**
	 * @param serviceName the serviceName to set
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	
}
