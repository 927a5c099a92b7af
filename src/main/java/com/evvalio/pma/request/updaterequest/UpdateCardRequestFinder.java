/*
 * Loads UpdateCardRequest workflows from persistence for one workflow engine. findInstance fetches
 * a single request by numeric primary key and attaches this finder's engine to it. The
 * pending-workflow lookups search for requests that are not complete for an owner id, and the
 * engine's own id is the default owner.
 */
package com.evvalio.pma.request.updaterequest;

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

public class UpdateCardRequestFinder implements WorkflowFinder {

	private WorkflowEngine _engine = null;

	public UpdateCardRequestFinder(WorkflowEngine engine)
	{
		_engine = engine;
	}

	public Workflow findInstance(java.lang.String key) throws WorkflowException
           {
		// Construct finder expression
		ExpressionBuilder builder = new ExpressionBuilder();
		// The key must parse as a BigDecimal; a non-numeric key throws NumberFormatException
		// before any query is made.
		Expression expression = builder.get("primaryKey").equal(new BigDecimal(key));
		UpdateCardRequest updateWorkflow = (UpdateCardRequest) WorkflowTransaction.findObject(UpdateCardRequest.class, expression);
		if (updateWorkflow != null) {
			// The loaded request is given this finder's engine before it is returned.
			updateWorkflow.setEngine(_engine);
			return updateWorkflow;
		}

		// Throw exception - workflow not found
		throw new WorkflowException("Requested UpdateCardRequest not found. Primary key: " + key.toString());
	}

	public Workflow[] findPendingWorkflows()
            throws WorkflowException
                {
                   // The numeric engine id becomes the owner string, for example engine 3 gives
                   // "3".
                   String engineid = new Integer(_engine.getEngineId()).toString();
                   return findPendingWorkflowsByOwner(engineid);
                }

	public Workflow[] findPendingWorkflowsByOwner(String ownerid) throws WorkflowException
{
	   return WorkflowFinderUtilities.findWorkflowProxies(_engine, this,  UpdateCardRequest.class, RequestWorkflowFinder.findByOwnerAllNotComplete (ownerid));
	}



}
