/*
 * Finds EMVScriptRequest workflows in persistence for one workflow engine. findInstance loads a
 * single request by its numeric primary key and attaches the engine. The pending lookups select an
 * owner's requests that are not complete.
 */
package com.evvalio.pma.request.emvscriptrequest;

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

public class EMVScriptRequestFinder implements WorkflowFinder {

    private WorkflowEngine  _engine = null;

    public EMVScriptRequestFinder (WorkflowEngine engine) {
        _engine = engine;
    }

	public Workflow findInstance (String key) throws WorkflowException {

		ExpressionBuilder builder = new ExpressionBuilder();
		// The key must be a decimal number; a non-numeric key makes new BigDecimal throw
		// NumberFormatException before any query runs.
		Expression expression = builder.get("primaryKey").equal(new BigDecimal(key));
		
		EMVScriptRequest updateWorkflow = (EMVScriptRequest)WorkflowTransaction.findObject(EMVScriptRequest.class,expression);
		
		if (updateWorkflow != null) {
			// The loaded request gets this finder's engine before it is returned. When no row
			// matches, a WorkflowException naming the key is thrown rather than returning null.
			updateWorkflow.setEngine(_engine);
			return (updateWorkflow);
		} 
		throw new WorkflowException("Requested EMVScriptRequest not found. Primary key: " + key.toString());
	}

    public Workflow[] findPendingWorkflows () throws WorkflowException {
        // The engine's numeric id, as a string, serves as the owner id, so this returns the
        // unfinished requests owned by this engine.
        String engineid = new Integer(_engine.getEngineId()).toString();
        return (findPendingWorkflowsByOwner(engineid));
    }

    public Workflow[] findPendingWorkflowsByOwner (String ownerid) throws WorkflowException {
        ExpressionBuilder builder = new ExpressionBuilder();
        
        return(WorkflowFinderUtilities.findWorkflowProxies ( _engine, this, EMVScriptRequest.class,
                RequestWorkflowFinder.findByOwnerAllNotComplete(ownerid)));
    }

}
