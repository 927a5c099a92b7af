package com.evvalio.pma.miscellaneous;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignment;
import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequest;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowMonitor;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsAdapter;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsException;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;

import java.sql.Timestamp;

/**
 * Utility class that adapts WorkflowOperations available on
 * Objects of particular classes. Note this will apply to an actual instance of
 * an Workflow rather than its representation in the database
 *
 */
public abstract class ConsignmentWorkflowOperationsAdapter extends WorkflowOperationsAdapter
{

	protected ConsignmentWorkflowOperationsAdapter ( WorkflowStub stub )
	{
		super ( stub );
	}

	/**
	 * Always builds an IssuerConsignmentAdapter, without checking the workflow type.
	 */
	public static ConsignmentWorkflowOperationsAdapter makeIssuerConsignmentAdaptor ( WorkflowStub stub )
	{
		ConsignmentWorkflowOperationsAdapter adapter = new IssuerConsignmentAdapter ( stub );
		return adapter;
	}

	/**
	 *
	 * @param stub stub of the workflow to adapt
	 * @return ConsignmentWorkflowOperationsAdapter
	 * @throws IllegalArgumentException if the workflow is not a recognised consignment type
	 */
	public static ConsignmentWorkflowOperationsAdapter makeAdaptor ( WorkflowStub stub )
	{
		if ( stub.getWorkflow() instanceof IssuerConsignment )
		{
			return new IssuerConsignmentAdapter ( stub );
		}
		else if ( stub.getWorkflow() instanceof UploadConsignment )
		{
			return new IssuerConsignmentAdapter ( stub );
		}
		else if ( stub.getWorkflow() instanceof EMVScriptRequest )
		{
			return new EMVScriptRequestConsignmentAdapter ( stub );
		}
		else
		{
			throw new IllegalArgumentException ( "Workflow is not a recognised Consignment type" );
		}
		
	}

	public abstract String getFilename();

	public abstract String getStartTxnTime();

	public abstract String getInputType();

	public abstract String getSourceID();

	public abstract String getDestinationID();

	public abstract Timestamp getStartTime();

	public abstract Timestamp getProcessingCompletionTime();

	public abstract Timestamp getDeliveryTime();

	public abstract String getIssuer();
	
	public abstract int getRequestCount();

	public abstract int getSuccessfulRequestCount();

	public abstract int getRequestsNotOutputInDPCount();

	/**
	 * Needs the monitor to look up child workflows, and may throw on lookup failure.
	 */
	public abstract int getParkedRequestsCount ( WorkflowMonitor monitor ) throws WorkflowOperationsException;

	public abstract int getFileStatus();

	public abstract int getConsignmentState();

}
