/*
 * Looks up persisted RenewCardRequest workflows for one workflow engine. findInstance() loads a
 * single request by numeric primary key and attaches the engine before returning it.
 * findPendingWorkflows() uses the engine's id as the owner id and returns proxies for every
 * request of that owner that is not complete.
 */
package com.evvalio.pma.request.renewrequest;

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
 * Purpose : <br>
 * To find RenewCardRequest instances.
 *
 */
public class RenewCardRequestFinder implements WorkflowFinder
{
	private WorkflowEngine _engine = null;
		
	public RenewCardRequestFinder(WorkflowEngine engine)
	{
	    _engine = engine;
	}
		
	public Workflow findInstance(String key) throws WorkflowException
	{
		ExpressionBuilder builder = new ExpressionBuilder();
	    // The key must be a decimal number; a non-numeric key makes the BigDecimal constructor
	    // throw NumberFormatException before any lookup.
	    Expression expression = builder.get("primaryKey").equal(new BigDecimal(key));		
		RenewCardRequest renewWorkflow = (RenewCardRequest) WorkflowTransaction.findObject(RenewCardRequest.class, expression);
		
		if (renewWorkflow != null)
		{
			// The engine is attached to the loaded request so that engine can drive it.
			renewWorkflow.setEngine(_engine);
			return renewWorkflow;
		}
		else
		{
			// A missing request is an error here, not a null result.
			throw new WorkflowException("Requested RenewCardRequest not found. Key: " +
				key.toString());
		}
	}

	public Workflow[] findPendingWorkflows() throws WorkflowException
	{
	    // Call findPendingWorkflowsByOwner with engine id.
	    String engineid = new Integer(_engine.getEngineId()).toString();
	    
	    return findPendingWorkflowsByOwner(engineid);
	}

	public Workflow[] findPendingWorkflowsByOwner(String ownerid) throws WorkflowException
	{
		// Returns proxies rather than full requests, for requests owned by ownerid that are not
		// yet complete.
		return  WorkflowFinderUtilities.findWorkflowProxies(
						_engine, this, RenewCardRequest.class,
						RequestWorkflowFinder.findByOwnerAllNotComplete(ownerid));
	}
}
