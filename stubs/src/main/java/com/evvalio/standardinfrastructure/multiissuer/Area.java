// Replacement for the outside type com.evvalio.standardinfrastructure.multiissuer.Area,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.multiissuer;

import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A partition of a Scope (for example the area of the configuration, of the cards, of the
 * cardholders). Areas are unique by name within their Scope.
 *
 * Persistent fields: primaryKey (BigDecimal, sequenced id), name (String), scope (Scope, 1:1,
 * plain reference; queries walk area.scope.name).
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal primaryKey;
    private String name;
    private Scope scope;

    /**
     * No-args constructor for EclipseLink.
     */
    public Area() {
    }

    private Area(Scope scope, String name) {
        this.scope = scope;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Scope getScope() {
        return scope;
    }

    /**
     * @return an AreaBean whose header id is this area's name and whose scope name is its scope's
     */
    public ConfigBean constructConfigBean() {
        VersionHeaderBean header = new VersionHeaderBean();
        header.setId(name);
        header.setName(name);
        header.setAreaName(name);
        header.setScopeName(scope.getName());
        header.setVersion(Scope.BEAN_VERSION);
        header.setProductionStatus(VersionHeaderBean.STATUS_LIVE);
        return new AreaBean(header);
    }

    /**
     * @return all areas of the scope, ordered by name
     */
    public static Collection locate(UnitOfWork uow, Scope scope) {
        ReadAllQuery query = new ReadAllQuery(Area.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        query.setSelectionCriteria(eb.get("scope").get("name").equal(scope.getName()));
        query.addAscendingOrdering("name");
        query.conformResultsInUnitOfWork();
        return (Collection) uow.executeQuery(query);
    }

    /**
     * Finds the area of the given name in the scope.
     *
     * @param name the area name (its String form is used)
     * @throws ScopeNotFoundException if no scope is given
     * @throws AreaNotFoundException if the scope has no such area
     */
    public static Area locate(UnitOfWork uow, Scope scope, Object name) throws ScopeNotFoundException, AreaNotFoundException {
        if (scope == null) {
            throw new ScopeNotFoundException(null);
        }
        if (name == null) {
            throw new AreaNotFoundException(scope.getName(), null);
        }
        String areaName = name.toString();
        ReadObjectQuery query = new ReadObjectQuery(Area.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        query.setSelectionCriteria(eb.get("name").equal(areaName).and(eb.get("scope").get("name").equal(scope.getName())));
        query.conformResultsInUnitOfWork();
        Area area = (Area) uow.executeQuery(query);
        if (area == null) {
            throw new AreaNotFoundException(scope.getName(), areaName);
        }
        return area;
    }

    /**
     * @return an Iterator over the areas of all scopes
     */
    public static Iterator locateAll(UnitOfWork uow) {
        ReadAllQuery query = new ReadAllQuery(Area.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        query.addOrdering(eb.get("scope").get("name").ascending());
        query.addAscendingOrdering("name");
        query.conformResultsInUnitOfWork();
        return ((List) uow.executeQuery(query)).iterator();
    }

    /**
     * Creates and registers a new area in the scope.
     *
     * @throws DuplicateVersionException if the scope has an area of that name already
     */
    public static Area create(UnitOfWork uow, Scope scope, String name) throws DuplicateVersionException {
        try {
            locate(uow, scope, name);
            throw new DuplicateVersionException("Area " + name + " exists already in scope " + scope.getName());
        } catch (ScopeNotFoundException ex) {
            throw new IllegalArgumentException("Area " + name + " needs a scope");
        } catch (AreaNotFoundException expected) {
            return (Area) uow.registerNewObject(new Area(scope, name));
        }
    }

    /**
     * Creates and registers the area that an AreaBean describes (header id = area name, header
     * scope name = its scope).
     */
    public static Area create(UnitOfWork uow, AreaBean bean) throws IllegalConstructionException, DuplicateVersionException {
        String areaName = bean.getId();
        if (areaName == null || areaName.length() == 0) {
            throw new IllegalConstructionException("Area bean without a name");
        }
        try {
            return create(uow, Scope.locate(uow, bean.getScopeName()), areaName);
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create Area " + areaName + ", scope not found: " + ex.getScopeName());
        }
    }

    public String toString() {
        return "Area " + (scope == null ? null : scope.getName()) + "/" + name + " (pk = " + primaryKey + ")";
    }
}
