package com.evvalio.pma.multiissuer;

/**
 * This class acts as a shared workflow context. Multiple Workflows (say Card Workflow and Cardholder Workflow)
 * could share this class. In which case if the Workflow passes to a scope where the corresponding Data Context
 * changes the SharedWorkflowContext will be updated with the new WorkflowContext instance.
 */
public class SharedWorkflowContext 
{
    /**
     * Shared by reference, so replacing it here is seen by every workflow holding this holder.
     */
    private WorkflowContext workflowContext;

    public SharedWorkflowContext(WorkflowContext workflowContext)
    {
       this.workflowContext = workflowContext;
    }
    
    /**
     * Replaces the context for every workflow sharing this holder, for example when the data
     * context changes.
     */
    public void setWorkflowContext(WorkflowContext workflowContext)
    {
        this.workflowContext = workflowContext;
    }
    
    public WorkflowContext getWorkflowContext()
    {
        return workflowContext;
    }
}
