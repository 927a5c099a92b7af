/*
 * Finds a creation destination by destination id and scope through an EclipseLink read query.
 * createLocateByIDAndScopeQuery builds a single-object query with two named parameters.
 * locateCreationDestination runs that query in the caller's unit of work, passing the values by
 * position, and turns a missing result into InvalidDestinationIdException.
 */
package com.evvalio.sdsextension.creationdestination;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This class allows for the management of objects of class CreationDestination.  It can be used by PMA code to,
 * for example, locate a CreationDestination through a given destination id.
 */
public class CreationDestinationManager {

    public static final String LocateByIDAndScopeQueryName = "CreationDestination_LocateByIDAndScope";

    /**
     * Locate a CreationDestination object by destination id and scope.  Convenience method.
     */
    public static CreationDestination locateCreationDestination(UnitOfWork inUOW, String destinationName, String scopeName)
            throws InvalidDestinationIdException{

        ObjectLevelReadQuery readBureauQuery = createLocateByIDAndScopeQuery();
        // Results are conformed against objects registered in the unit of work, so changes not yet
        // committed are taken into account. The result caching that the built query enables is
        // switched off for this call.
        readBureauQuery.conformResultsInUnitOfWork();
        readBureauQuery.doNotCacheQueryResults();

        // The order must match the addArgument calls in createLocateByIDAndScopeQuery: destination
        // id first, then scope name.
        List arguments = new ArrayList(2);
        arguments.add(destinationName);
        arguments.add(scopeName);

        CreationDestination bureau = (CreationDestination)inUOW.executeQuery(readBureauQuery, arguments);
        // A null result means no object matched both the id and the scope.
        if( null == bureau){
            throw new InvalidDestinationIdException("No destination with ID " + destinationName
                                                    + " found in scope " + scopeName);
        }

        return bureau;
    }

    public static ReadObjectQuery createLocateByIDAndScopeQuery(){

        ReadObjectQuery theQuery = new ReadObjectQuery(CreationDestination.class);
        ExpressionBuilder eb = theQuery.getExpressionBuilder();
        Expression e1 = eb.get("scope").equal(eb.getParameter("scopeName"));
        Expression e2 = eb.get("destinationId").equal(eb.getParameter("destinationID"));
        theQuery.setSelectionCriteria(e1.and(e2));
        // These calls fix the positional order of the arguments, and each name must match a
        // parameter name used in the selection criteria above.
        theQuery.addArgument("destinationID");
        theQuery.addArgument("scopeName");
        theQuery.checkCacheThenDatabase();
        theQuery.cacheQueryResults();

        return theQuery;
    }
}
