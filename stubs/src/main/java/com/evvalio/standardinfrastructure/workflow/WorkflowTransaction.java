/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.workflow.WorkflowTransaction,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.workflow;

import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;

import java.lang.reflect.Array;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Reads workflow objects in the current workflow transaction, i.e. through the thread's
 * UnitOfWork (WorkflowServices.getUnitOfWork()), so that what is found takes part in the step.
 */
public final class WorkflowTransaction
{
    private WorkflowTransaction()
    {
    }

    /**
     * The one object of the class that matches the expression, or null.
     */
    public static Object findObject(Class type, Expression expression)
    {
        UnitOfWork uow = WorkflowServices.getUnitOfWork();
        return uow.readObject(type, expression);
    }

    /**
     * All objects of the class that match the expression, as an array whose component type is
     * the class itself, so that callers can cast it to an array of their own type.
     */
    public static Object findCollection(Class type, Expression expression)
    {
        UnitOfWork uow = WorkflowServices.getUnitOfWork();
        Vector found = (Vector) uow.readAllObjects(type, expression);
        Object result = Array.newInstance(type, found.size());
        for (int i = 0; i < found.size(); i++)
        {
            Array.set(result, i, found.get(i));
        }
        return result;
    }
}
