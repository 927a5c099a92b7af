package com.evvalio.pma.consignment.provision;

import com.evvalio.standardinfrastructure.workflow.WorkflowException;

/**
 * Handles the recovery of Card record and reject record for a network link.
 */
public interface RecordFileRecovery
{

	/**
	 * Card and reject records each have their own remote and local names, sent together by
	 * sendRecord.
	 */
	public String getRemoteCardRecordFilename();
	
	public String getLocalCardRecordFilename();
	
	public String getRemoteRejectRecordFilename();

	public String getLocalRejectRecordFilename();

	public void sendRecord() throws WorkflowException;	
	
}
