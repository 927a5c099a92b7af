// Replacement for the outside type com.evvalio.standardinfrastructure.security.SecurityDataSetTemplate,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.multiissuer.Scope;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A named list of the security data items (SecurityDataDefinitions) that a kind of security data
 * set of a Scope holds, e.g. "RiskProfile". Unique by (name, scope).
 *
 * Persistent fields: primaryKey (BigDecimal, sequenced id), name (String), scope (Scope, 1:1,
 * plain reference), definitions (ValueHolderInterface holding a Vector of SecurityDataDefinition:
 * 1:many with basic indirection, privately owned, ordered by primaryKey, target foreign key
 * SecurityDataDefinition.tl_template).
 */
public class SecurityDataSetTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal primaryKey;
    private String name;
    private Scope scope;
    private ValueHolderInterface definitions = new ValueHolder(new Vector());

    /**
     * No-args constructor for EclipseLink.
     */
    public SecurityDataSetTemplate() {
    }

    /**
     * @return an Iterator over the SecurityDataDefinitions, in their order
     */
    public Iterator getSecurityDataDefinitions() {
        return new Vector((Vector) definitions.getValue()).iterator();
    }

    /**
     * @return the template of the name in the scope, or null
     */
    public static SecurityDataSetTemplate locate(UnitOfWork uow, String name, Scope scope) {
        ReadObjectQuery query = new ReadObjectQuery(SecurityDataSetTemplate.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        query.setSelectionCriteria(eb.get("name").equal(name).and(eb.get("scope").get("name").equal(scope.getName())));
        query.conformResultsInUnitOfWork();
        return (SecurityDataSetTemplate) uow.executeQuery(query);
    }

    public String toString() {
        return "SecurityDataSetTemplate " + name + " of " + (scope == null ? null : scope.getName()) + " "
                + definitions.getValue();
    }
}
