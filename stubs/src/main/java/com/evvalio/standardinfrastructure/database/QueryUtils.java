/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.database.QueryUtils,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.database;

import java.util.Collection;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Reads through a unit of work, seeing the objects that the unit of work registered or changed but has not yet
 * committed as well as those in the database.
 */
public class QueryUtils {

    private QueryUtils() {
    }

    /**
     * All objects of the class that satisfy the expression (null: all objects of the class).
     */
    public static Vector readAllObjects(UnitOfWork uow, Class domainClass, Expression expression) {
        ReadAllQuery query = new ReadAllQuery(domainClass);
        if (expression != null) {
            query.setSelectionCriteria(expression);
        }
        query.conformResultsInUnitOfWork();
        Object result = uow.executeQuery(query);
        if (result instanceof Vector) {
            return (Vector) result;
        }
        return (result == null) ? new Vector() : new Vector((Collection) result);
    }

    /**
     * The first object of the class that satisfies the expression, or null.
     */
    public static Object readObject(UnitOfWork uow, Class domainClass, Expression expression) {
        ReadObjectQuery query = new ReadObjectQuery(domainClass);
        if (expression != null) {
            query.setSelectionCriteria(expression);
        }
        query.conformResultsInUnitOfWork();
        return uow.executeQuery(query);
    }
}
