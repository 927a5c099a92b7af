package com.evvalio.pma.request.replacerequest;

import com.evvalio.pma.request.workflow.RequestWorkflowFinder;
import com.evvalio.standardinfrastructure.workflow.Workflow;
import com.evvalio.standardinfrastructure.workflow.WorkflowEngine;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;
import com.evvalio.standardinfrastructure.workflow.WorkflowFinder;
import com.evvalio.standardinfrastructure.workflow.WorkflowFinderUtilities;
import com.evvalio.standardinfrastructure.workflow.WorkflowTransaction;

import java.math.BigDecimal;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;

/**
 * ReplaceCardRequest implementation of Workflow.Finder.  Used to find all
 * ReplaceCardRequests associated with a given workflow engine.
 */

public class ReplaceCardRequestFinder implements WorkflowFinder
{
	/** Engine to find workflows for */
	private WorkflowEngine _engine = null;

	/**
	 * Construct Finder for the instances of the specified request.
	 * 
	 */
	public ReplaceCardRequestFinder(WorkflowEngine engine)
	{
		_engine = engine;
	}
	
	
	
	/**
	 * Finds the ReplaceCardRequest whose primary key matches the supplied key.
	 */
	public Workflow findInstance(String key) throws WorkflowException
	{
		ExpressionBuilder builder = new ExpressionBuilder();

		// The key must be a decimal number string; any other text makes the BigDecimal constructor
		// throw NumberFormatException before any lookup.
		Expression expression = builder.get("primaryKey").equal(new BigDecimal(key));
		
		ReplaceCardRequest replaceWorkflow = (ReplaceCardRequest) WorkflowTransaction.findObject(
				ReplaceCardRequest.class, expression);
		if (replaceWorkflow != null)
		{
			// The loaded request is bound to this finder's engine before it is returned.
			replaceWorkflow.setEngine(_engine);
			return replaceWorkflow;
		} else
		{
			// A missing request raises an exception rather than returning null.
			throw new WorkflowException("Requested ReplaceCardRequest not found. Key: " + key.toString());
		}		

	}
	

	/**
	 * Find all pending ReplaceCardRequests owned by the finder's engine.
	 * 
	 * @return List of WorkflowProxies for the requests found
	 */
	public Workflow[] findPendingWorkflows() throws WorkflowException
	{
		// The engine id is used as the owner id, so only requests owned by this engine are
		// returned.
		String engineid = new Integer(_engine.getEngineId()).toString();

		return findPendingWorkflowsByOwner(engineid);
	}

	/**
	 * Find all ReplaceCardRequests accessible by the finder's engine whose
	 * "owner ID" matches the supplied ID and whose state is not 'complete'.
	 * 
	 * @param ownerid A String representation of the 'owner ID' to search for
	 * @return List of WorkflowProxies for the requests found
	 */
	public Workflow[] findPendingWorkflowsByOwner(String ownerid) throws WorkflowException
	{
		// Requests that are not complete for this owner come back as workflow proxies, not as
		// loaded requests.
		return WorkflowFinderUtilities.findWorkflowProxies(_engine, this,
				ReplaceCardRequest.class, RequestWorkflowFinder.findByOwnerAllNotComplete(ownerid));
	}

}
