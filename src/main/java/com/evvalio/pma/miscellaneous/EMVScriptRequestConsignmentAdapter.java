/*
 * Answers the consignment-report questions for a single EMV script request. It takes the request
 * from the stub's workflow when it is constructed, and makeAdaptor sends only EMVScriptRequest
 * workflows here. Most answers are constants, because one script request always counts as one
 * request that succeeded. The start, completion and delivery times all come from getStartTime,
 * which takes the first set script-sequence date. Only the parked count asks the monitor, which it
 * does by walking the child workflows.
 */
package com.evvalio.pma.miscellaneous;

import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequest;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowMonitor;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsException;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;

import java.sql.Timestamp;
import java.util.Iterator;

/**
 * WorkflowOperationsAdapter that adapts WorkflowOperations available on a
 * EMVScriptRequest Object.
 *
 */
class EMVScriptRequestConsignmentAdapter extends ConsignmentWorkflowOperationsAdapter
{
	private EMVScriptRequest request;
	/**
	 * Keeps the stub in this class; getParkedRequestsCount uses the inherited stub field instead.
	 */
	private final WorkflowStub workflowStub;

	/**
	 * Constructor of EMVScriptRequestConsignmentAdapter
	 *
	 * @param stub stub of the EMVScriptRequest workflow
	 */
	protected EMVScriptRequestConsignmentAdapter( WorkflowStub stub )
	{
		super( stub );
		workflowStub = stub;
		// The cast throws ClassCastException if the stub's workflow is not an EMVScriptRequest.
		request = ( EMVScriptRequest ) stub.getWorkflow();
	}

	@Override
	public String getFilename()
	{
		if ( request.getSourceFileName() != null )
		{
			return request.getSourceFileName();
		}
		else
		{
			return null;
		}
		
	}

	@Override
	public String getSourceID()
	{
		return "ESP";
	}

	@Override
	public String getDestinationID()
	{
		return request.getField( "DESTINATIONID" ).toString();
	}

	@Override
	public int getConsignmentState()
	{
		return request.getState();
	}

	@Override
	public Timestamp getStartTime()
	{

		// Takes the first of the four sequence dates that is set, in order 1 to 4; if none is set
		// it falls back to the clock, so repeated calls then give different times.
		java.sql.Timestamp date = request.getScriptSequenceDate( "scriptSequence_1_Date" );
		if ( date == null )
		{
			date = request.getScriptSequenceDate( "scriptSequence_2_Date" );
		}
		if ( date == null )
		{
			date = request.getScriptSequenceDate( "scriptSequence_3_Date" );
		}
		if ( date == null )
		{
			date = request.getScriptSequenceDate( "scriptSequence_4_Date" );
		}

		if ( date == null )
		{
			date = new Timestamp ( System.currentTimeMillis() );
		}

		return date;
	}

	@Override
	public int getRequestCount()
	{
		// A script request stands for exactly one request, so the request count and the success
		// count are both fixed at 1.
		return 1;
	}

	@Override
	public int getSuccessfulRequestCount()
	{
		return 1;
	}

	public int getFailedRequestCount()
	{
		return 0;
	}

	@Override
	public int getRequestsNotOutputInDPCount()
	{
		return -1;
	}

	/**
	 * Returns -1, meaning not applicable.
	 */
	public int getRequestsWaitingBRFCount()
	{
		return -1;
	}

	@Override
	public int getParkedRequestsCount( WorkflowMonitor monitor ) throws WorkflowOperationsException
	{
		int parkedCount = 0;
		// Counts the direct children of this workflow that are suspended or parked; a child in
		// both states is counted only once.
		Iterator children = monitor.getChildrenOfWorkflowWithOID ( stub.getPrimaryKey() );
		while ( children.hasNext() )
		{
			WorkflowStub child = ( WorkflowStub ) children.next();
			if ( child.isSuspended() || child.isParked() )
			{
				parkedCount++;
			}
		}
		return parkedCount;
	}

	@Override
	public String getIssuer()
	{
		return "ESP";
	}

	@Override
	public Timestamp getProcessingCompletionTime()
	{
		// Completion and delivery reuse the start time; when no sequence date is set, each call
		// reads the clock separately.
		return getStartTime();
	}

	@Override
	public Timestamp getDeliveryTime()
	{
		return getStartTime();
	}

	@Override
	public String getInputType()
	{
		return "Script Request";
	}

	@Override
	public int getFileStatus()
	{
		return 1;
	}

	@Override
	public String getStartTxnTime()
	{
		// Formats the time with Timestamp.toString, in the form yyyy-mm-dd hh:mm:ss.f.
		return getStartTime().toString();
	}

}
