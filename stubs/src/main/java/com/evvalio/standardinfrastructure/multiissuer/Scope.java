// Replacement for the outside type com.evvalio.standardinfrastructure.multiissuer.Scope,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.multiissuer;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A multi-issuer tenant (an issuer). Everything configured or issued belongs to one of its Areas.
 * Scopes are unique by name.
 *
 * Persistent fields: primaryKey (BigDecimal, sequenced id), name (String, unique).
 */
public class Scope implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Version that the config beans of scopes carry; scopes have no versions of their own. */
    static final String BEAN_VERSION = "1";

    private BigDecimal primaryKey;
    private String name;

    /**
     * No-args constructor for EclipseLink.
     */
    public Scope() {
    }

    private Scope(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @return a ScopeBean whose header id and scope name are this scope's name
     */
    public ConfigBean constructConfigBean() {
        VersionHeaderBean header = new VersionHeaderBean();
        header.setId(name);
        header.setName(name);
        header.setScopeName(name);
        header.setVersion(BEAN_VERSION);
        header.setProductionStatus(VersionHeaderBean.STATUS_LIVE);
        return new ScopeBean(header);
    }

    /**
     * Finds the scope of the given name, including one registered but not yet committed in the
     * unit of work.
     */
    public static Scope locate(UnitOfWork uow, String name) throws ScopeNotFoundException {
        if (name == null) {
            throw new ScopeNotFoundException(name);
        }
        ReadObjectQuery query = new ReadObjectQuery(Scope.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        query.setSelectionCriteria(eb.get("name").equal(name));
        query.conformResultsInUnitOfWork();
        Scope scope = (Scope) uow.executeQuery(query);
        if (scope == null) {
            throw new ScopeNotFoundException(name);
        }
        return scope;
    }

    /**
     * @return an Iterator over all scopes, ordered by name
     */
    public static Iterator locateAll(UnitOfWork uow) {
        ReadAllQuery query = new ReadAllQuery(Scope.class);
        query.addAscendingOrdering("name");
        query.conformResultsInUnitOfWork();
        return ((List) uow.executeQuery(query)).iterator();
    }

    /**
     * Creates and registers a new scope of the given name.
     *
     * @throws DuplicateVersionException if a scope of that name exists already
     */
    public static Scope create(UnitOfWork uow, String name) throws DuplicateVersionException {
        try {
            locate(uow, name);
            throw new DuplicateVersionException("Scope " + name + " exists already");
        } catch (ScopeNotFoundException expected) {
            return (Scope) uow.registerNewObject(new Scope(name));
        }
    }

    /**
     * Creates and registers the scope that a ScopeBean describes (the header's id is the name).
     */
    public static Scope create(UnitOfWork uow, ScopeBean bean) throws IllegalConstructionException, DuplicateVersionException {
        String scopeName = bean.getId();
        if (scopeName == null || scopeName.length() == 0) {
            throw new IllegalConstructionException("Scope bean without a name");
        }
        return create(uow, scopeName);
    }

    public String toString() {
        return "Scope " + name + " (pk = " + primaryKey + ")";
    }
}
