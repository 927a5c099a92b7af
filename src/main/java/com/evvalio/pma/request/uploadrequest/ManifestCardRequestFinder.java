/*
 * Finds upload manifest request workflows for one workflow engine. findInstance loads a single
 * request by its numeric primary key and attaches the engine to it. findPendingWorkflows uses the
 * engine's id as an owner id and asks the shared finder utilities for proxies of every incomplete
 * request that owner holds.
 */
package com.evvalio.pma.request.uploadrequest;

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

public class ManifestCardRequestFinder implements WorkflowFinder {
	
    /**
     * Used both to attach to loaded requests and to supply the owner id, so it must not be null
     * when either find method runs.
     */
    private WorkflowEngine _engine = null;

    /**
     * Public Constructor
     * 
     * @param engine
     */
    public ManifestCardRequestFinder(WorkflowEngine engine) {
        _engine = engine;
    }

    /**
     * Required by WorkflowFinder. Looks up the persisted request by its
     * primary key and attaches the engine to it.
     */
    public Workflow findInstance(String key) throws WorkflowException {
    	
    	
        ExpressionBuilder builder = new ExpressionBuilder();
        // The key must be decimal text, since new BigDecimal throws NumberFormatException
        // otherwise; for example, key 42 matches primaryKey 42.
        Expression expression = builder.get("primaryKey").equal(new BigDecimal(key));
        
        UploadManifestRequest uploadWorkflow = (UploadManifestRequest)
        	WorkflowTransaction.findObject(
        			UploadManifestRequest.class,
                    expression);
        
        if(uploadWorkflow != null) {
            uploadWorkflow.setEngine(_engine);
            return uploadWorkflow;
        }
                
        // A missing request is reported as an exception here, not as a null return.
        throw
            new WorkflowException(
                "Requested UploadManifestRequest not found. Key: " + key.toString());
    }

    /**
     * Required by WorkflowFinder
     */
    public Workflow[] findPendingWorkflows() throws WorkflowException {
        // The int engine id becomes its decimal text; for example, engine id 3 gives owner id "3".
        String engineid = (new Integer(_engine.getEngineId())).toString();
        return findPendingWorkflowsByOwner(engineid);
    }
    /**
     * 
     * @param ownerid
     * @return
     * @throws WorkflowException
     */
    private Workflow[] findPendingWorkflowsByOwner(
    		String ownerid
    		) throws WorkflowException {
        
        return WorkflowFinderUtilities
            .findWorkflowProxies(
                _engine,
                this,
                UploadManifestRequest.class,
                RequestWorkflowFinder.findByOwnerAllNotComplete(ownerid));
    }    
}
