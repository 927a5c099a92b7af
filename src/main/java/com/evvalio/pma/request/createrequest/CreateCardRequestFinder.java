/*
 * Loads stored create-card-request workflows through the persistence expression API and binds them
 * to the engine given at construction. findInstance() fetches one workflow by numeric primary key.
 * findPendingWorkflows() lists the incomplete workflows owned by this engine as proxies.
 */
package com.evvalio.pma.request.createrequest;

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
 * WorkflowFinder implementation for CreateCardRequest workflows.
 */
public class CreateCardRequestFinder implements WorkflowFinder
{
	private WorkflowEngine _engine = null;

	public CreateCardRequestFinder( WorkflowEngine engine )
	{
		_engine = engine;
	}
	
	public Workflow findInstance( String key ) throws WorkflowException
	{
		ExpressionBuilder builder = new ExpressionBuilder();
		// The key must be a decimal number string, for example "42" matching primary key 42; any
		// other text makes new BigDecimal throw NumberFormatException.
		Expression expression = builder.get("primaryKey").equal( new BigDecimal( key ) );
    	
    	CreateCardRequest createWorkflow = (CreateCardRequest) WorkflowTransaction.findObject(CreateCardRequest.class, expression);

        if( createWorkflow != null )
        {
        	// The loaded object is given this finder's engine before it is returned; a missing row
        	// raises WorkflowException instead of returning null.
        	createWorkflow.setEngine(_engine);
        	return createWorkflow;
        }
        else
        	throw new WorkflowException("Requested CreateCardRequest not found. Key: " + key.toString());
	}

    public Workflow[] findPendingWorkflows() throws WorkflowException
    {
        // The engine id, turned into a string, is the owner id that pending workflows are matched
        // against.
        String engineid = new Integer( _engine.getEngineId() ).toString();
        return findPendingWorkflowsByOwner( engineid );
    }
    
    private Workflow[] findPendingWorkflowsByOwner( String ownerid ) throws WorkflowException
    {
    	return WorkflowFinderUtilities.findWorkflowProxies( _engine, this, CreateCardRequest.class, RequestWorkflowFinder.findByOwnerAllNotComplete( ownerid ) );
    }
}
