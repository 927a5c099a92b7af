/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.workflow.WorkflowFinderUtilities,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.workflow;

import java.lang.reflect.Method;

import org.eclipse.persistence.expressions.Expression;

/**
 * Helpers for WorkflowFinder implementations.
 */
public final class WorkflowFinderUtilities
{
    private WorkflowFinderUtilities()
    {
    }

    /**
     * Reads the workflows of the given class that match the expression in the current workflow
     * transaction and attaches them to the engine (through their setEngine(WorkflowEngine) method,
     * when they have one), as the finder's findInstance does for a single workflow. The finder
     * that asks is not needed for this.
     */
    public static Workflow[] findWorkflowProxies(WorkflowEngine engine, WorkflowFinder finder, Class type,
            Expression expression) throws WorkflowException
    {
        Object[] found = (Object[]) WorkflowTransaction.findCollection(type, expression);
        Workflow[] workflows = new Workflow[found.length];
        for (int i = 0; i < found.length; i++)
        {
            workflows[i] = (Workflow) found[i];
            attachEngine(workflows[i], engine);
        }
        return workflows;
    }

    private static void attachEngine(Workflow workflow, WorkflowEngine engine) throws WorkflowException
    {
        try
        {
            Method setter = workflow.getClass().getMethod("setEngine", WorkflowEngine.class);
            setter.invoke(workflow, engine);
        }
        catch (NoSuchMethodException e)
        {
            // a workflow without an engine reference
        }
        catch (ReflectiveOperationException e)
        {
            throw new WorkflowException("Cannot attach engine to " + workflow.getClass().getName(), e);
        }
    }
}
