// Replacement for the outside type com.evvalio.standardinfrastructure.multiissuer.ScopeIDContext,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.multiissuer;

import java.util.Iterator;
import java.util.List;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A reference that names an object within a Scope, such as a stock reference. The reference is
 * either scope-qualified, "SCOPE:ID", or a plain id. For a plain id the scope is the one scope
 * that has a version trail of that id; failing that, the only scope there is.
 */
public class ScopeIDContext {

    /** Separates the scope name from the id in a qualified reference. */
    private static final char SEPARATOR = ':';

    private final String id;
    private String scopeName;

    /**
     * @param uow the unit of work used to find the scope of a plain id
     * @param reference "SCOPE:ID" or a plain id
     */
    public ScopeIDContext(UnitOfWork uow, String reference) {
        int sep = reference == null ? -1 : reference.indexOf(SEPARATOR);
        if (sep > 0) {
            scopeName = reference.substring(0, sep);
            id = reference.substring(sep + 1);
        } else {
            id = reference;
            scopeName = findScopeName(uow, reference);
        }
    }

    /**
     * @return the id part of the reference
     */
    public String getID() {
        return id;
    }

    /**
     * @return the scope of the reference
     * @throws ScopeNotFoundException if it names no existing scope or none could be determined
     */
    public Scope getScope(UnitOfWork uow) throws ScopeNotFoundException {
        if (scopeName == null) {
            throw new ScopeNotFoundException("(none determined for " + id + ")");
        }
        return Scope.locate(uow, scopeName);
    }

    private static String findScopeName(UnitOfWork uow, String id) {
        if (id == null || uow == null) {
            return null;
        }
        ReportQuery query = new ReportQuery(com.evvalio.standardinfrastructure.versioning.VersionTrail.class, new ExpressionBuilder());
        ExpressionBuilder eb = query.getExpressionBuilder();
        query.setSelectionCriteria(eb.get("id").equal(id));
        query.addAttribute("scopeName", eb.get("area").get("scope").get("name"));
        query.useDistinct();
        List rows = (List) uow.executeQuery(query);
        if (rows.size() == 1) {
            return (String) ((org.eclipse.persistence.queries.ReportQueryResult) rows.get(0)).get("scopeName");
        }
        if (rows.isEmpty()) {
            Iterator scopes = Scope.locateAll(uow);
            if (scopes.hasNext()) {
                Scope only = (Scope) scopes.next();
                if (!scopes.hasNext()) {
                    return only.getName();
                }
            }
        }
        return null;
    }
}
