// Replacement for the outside type com.evvalio.standardinfrastructure.versioning.VersionTrail,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.Scope;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * The chain of versions of one configuration object: all versions of one id and classification
 * within a Scope, kept in the Area the trail was created in. The head link is the newest version.
 * Trails are unique by (id, classification, area.scope).
 *
 * Persistent fields: primaryKey (BigDecimal, sequenced id), id (String), classification (String),
 * description (String), area (Area, 1:1, plain reference), headLink (ValueHolderInterface holding
 * a VersionLink, 1:1 with basic indirection; null while the trail has no version).
 */
public class VersionTrail implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(VersionTrail.class);

    private BigDecimal primaryKey;
    private String id;
    private String classification;
    private String description;
    private Area area;
    private ValueHolderInterface headLink = new ValueHolder();

    /**
     * No-args constructor for EclipseLink.
     */
    public VersionTrail() {
    }

    private VersionTrail(String id, String classification, Area area) {
        this.id = id;
        this.classification = classification;
        this.area = area;
    }

    public String getId() {
        return id;
    }

    public String getClassification() {
        return classification;
    }

    public Area getArea() {
        return area;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the link of the newest version, or null if the trail has no version yet
     */
    public VersionLink getHeadLink() {
        return (VersionLink) headLink.getValue();
    }

    /**
     * @return the newest version, or null if the trail has no version yet
     */
    public Versionable getHeadVersionable() {
        VersionLink head = getHeadLink();
        return head == null ? null : head.getVersionable();
    }

    /**
     * @return the version of the given version string, or null if the trail has none
     */
    public Versionable getSpecificVersionable(String version) {
        for (VersionLink link = getHeadLink(); link != null; link = link.getPrevious()) {
            if (link.getVersion() == null ? version == null : link.getVersion().equals(version)) {
                return link.getVersionable();
            }
        }
        return null;
    }

    /**
     * @return an Iterator over all versions, newest first
     */
    public Iterator getVersionables() {
        List all = new ArrayList();
        for (VersionLink link = getHeadLink(); link != null; link = link.getPrevious()) {
            all.add(link.getVersionable());
        }
        return all.iterator();
    }

    /**
     * Puts the (registered) versionable at the head of this (registered) trail.
     */
    void addVersion(UnitOfWork uow, Versionable versionable) {
        VersionLink link = (VersionLink) uow.registerNewObject(new VersionLink(getHeadLink(), versionable));
        headLink.setValue(link);
    }

    /**
     * Creates and registers an empty trail.
     *
     * @throws DuplicateTrailException if the area's scope has a trail of this id and
     *             classification already
     */
    public static VersionTrail create(UnitOfWork uow, String id, String classification, Area area) throws DuplicateTrailException {
        if (locate(uow, id, classification, area.getScope()) != null) {
            throw new DuplicateTrailException("Version trail " + classification + " " + id + " exists already in scope "
                    + area.getScope().getName());
        }
        log.debug("Creating version trail " + classification + " " + id + " in " + area);
        return (VersionTrail) uow.registerNewObject(new VersionTrail(id, classification, area));
    }

    /**
     * Finds the trail of the id and classification within a scope.
     *
     * @param scope the Scope, or the name of the scope
     * @return the trail, or null if there is none
     */
    public static VersionTrail locate(UnitOfWork uow, String id, String classification, Object scope) {
        String scopeName = scope instanceof Scope ? ((Scope) scope).getName() : (scope == null ? null : scope.toString());
        ReadObjectQuery query = new ReadObjectQuery(VersionTrail.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression criteria = eb.get("id").equal(id).and(eb.get("classification").equal(classification));
        if (scopeName != null) {
            criteria = criteria.and(eb.get("area").get("scope").get("name").equal(scopeName));
        }
        query.setSelectionCriteria(criteria);
        query.conformResultsInUnitOfWork();
        return (VersionTrail) uow.executeQuery(query);
    }

    /**
     * @return an Iterator over the trails of the classification kept in the area, by id
     */
    public static Iterator locate(UnitOfWork uow, Area area, String classification) {
        return locateInArea(uow, area, classification).iterator();
    }

    /**
     * @return an Iterator over the trails of the classification kept in the area that hold at
     *         least one version, by id
     */
    public static Iterator locateVersion(UnitOfWork uow, Area area, String classification) {
        List withVersions = new ArrayList();
        for (Object trail : locateInArea(uow, area, classification)) {
            if (((VersionTrail) trail).getHeadLink() != null) {
                withVersions.add(trail);
            }
        }
        return withVersions.iterator();
    }

    private static List locateInArea(UnitOfWork uow, Area area, String classification) {
        ReadAllQuery query = new ReadAllQuery(VersionTrail.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        query.setSelectionCriteria(eb.get("classification").equal(classification)
                .and(eb.get("area").get("name").equal(area.getName()))
                .and(eb.get("area").get("scope").get("name").equal(area.getScope().getName())));
        query.addAscendingOrdering("id");
        query.conformResultsInUnitOfWork();
        return (List) uow.executeQuery(query);
    }

    /**
     * Finds the trail of the id and classification in the scope, or creates it in the area.
     */
    public static VersionTrail locateOrCreate(UnitOfWork uow, String id, String classification, Scope scope, Area area) {
        VersionTrail trail = locate(uow, id, classification, scope);
        if (trail == null) {
            try {
                trail = create(uow, id, classification, area);
            } catch (DuplicateTrailException ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        }
        return trail;
    }

    /**
     * Finds the version that a VersionBean names (scope name, id, version).
     *
     * @param classification the classification of the trail; the bean's when null
     * @return the versionable, or null if the trail or the version does not exist
     */
    public static Versionable locateViaVersionBean(UnitOfWork uow, VersionBean bean, String classification) {
        if (bean == null) {
            return null;
        }
        VersionTrail trail = locate(uow, bean.getId(), classification != null ? classification : bean.getClassification(),
                bean.getScopeName());
        return trail == null ? null : trail.getSpecificVersionable(bean.getVersion());
    }

    /**
     * @return the VersionBeans of the versionables, in the same order
     */
    public static ArrayList createVersionBeanArrayList(Versionable[] versionables) {
        ArrayList beans = new ArrayList();
        if (versionables != null) {
            for (int i = 0; i < versionables.length; i++) {
                beans.add(VersionBeanHelper.createVersionBean(versionables[i]));
            }
        }
        return beans;
    }

    /**
     * @return the versionables that the VersionBeans name, in the same order
     * @throws IllegalConstructionException if one of them does not exist
     */
    public static ArrayList createVersionableArrayList(UnitOfWork uow, VersionBean[] beans, String classification)
            throws IllegalConstructionException {
        ArrayList versionables = new ArrayList();
        if (beans != null) {
            for (int i = 0; i < beans.length; i++) {
                Versionable v = locateViaVersionBean(uow, beans[i], classification);
                if (v == null) {
                    throw new IllegalConstructionException("Cannot locate " + classification + " " + beans[i]);
                }
                versionables.add(v);
            }
        }
        return versionables;
    }

    public String toString() {
        return "VersionTrail " + classification + " " + id + " (pk = " + primaryKey + ") in " + area;
    }
}
