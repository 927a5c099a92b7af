// Replacement for the outside type com.evvalio.standardinfrastructure.versioning.Configuration,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.ConfigurationBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A named, versioned configuration of a Scope: the release that versions of configuration
 * objects belong to (their VersionMark's configuration owner). Unique by (id, version, scope).
 * The current configuration is the one created last.
 *
 * Persistent fields: primaryKey (BigDecimal, sequenced id), id (String), version (String),
 * name (String), description (String), scope (Scope, 1:1, plain reference).
 */
public class Configuration implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal primaryKey;
    private String id;
    private String version;
    private String name;
    private String description;
    private Scope scope;

    /**
     * No-args constructor for EclipseLink.
     */
    public Configuration() {
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public Scope getScope() {
        return scope;
    }

    public static String getVersionClassification() {
        return "Configuration";
    }

    /**
     * Finds a configuration by id and version within the scope.
     *
     * @return the configuration, or null if there is none
     */
    public static Configuration locate(UnitOfWork uow, String id, String version, Scope scope) {
        if (id == null || scope == null) {
            return null;
        }
        ReadObjectQuery query = new ReadObjectQuery(Configuration.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        query.setSelectionCriteria(eb.get("id").equal(id).and(eb.get("version").equal(version))
                .and(eb.get("scope").get("name").equal(scope.getName())));
        query.conformResultsInUnitOfWork();
        return (Configuration) uow.executeQuery(query);
    }

    /**
     * @return all configurations of the scope, by id and version
     */
    public static Collection locateAll(UnitOfWork uow, Scope scope) {
        ReadAllQuery query = new ReadAllQuery(Configuration.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        query.setSelectionCriteria(eb.get("scope").get("name").equal(scope.getName()));
        query.addAscendingOrdering("id");
        query.addAscendingOrdering("version");
        query.conformResultsInUnitOfWork();
        return (Collection) uow.executeQuery(query);
    }

    /**
     * @return the configuration created last (highest primary key), read through the
     *         thread's unit of work; null if there is none
     */
    public static Configuration getCurrentConfiguration() {
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
        ReadObjectQuery query = new ReadObjectQuery(Configuration.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        query.addDescendingOrdering("primaryKey");
        query.setSelectionCriteria(eb.get("primaryKey").notNull());
        return (Configuration) uow.executeQuery(query);
    }

    /**
     * Creates and registers a configuration.
     *
     * @throws DuplicateVersionException if the scope has this id and version already
     */
    public static Configuration create(UnitOfWork uow, String id, String version, Scope scope, String name, String description)
            throws DuplicateVersionException {
        if (locate(uow, id, version, scope) != null) {
            throw new DuplicateVersionException("Configuration " + id + " version " + version + " exists already in scope "
                    + scope.getName());
        }
        Configuration config = new Configuration();
        config.id = id;
        config.version = version;
        config.scope = scope;
        config.name = name;
        config.description = description;
        return (Configuration) uow.registerNewObject(config);
    }

    /**
     * Creates and registers the configuration that a ConfigurationBean describes.
     */
    public static Configuration create(UnitOfWork uow, ConfigurationBean bean) throws IllegalConstructionException,
            DuplicateVersionException {
        VersionHeaderBean header = bean.getHeader();
        Scope scope;
        try {
            scope = Scope.locate(uow, header.getScopeName());
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create Configuration " + header.getId() + ", scope not found: "
                    + ex.getScopeName());
        }
        return create(uow, header.getId(), header.getVersion(), scope, header.getName(), header.getDescription());
    }

    /**
     * Changes name and description from the header.
     */
    public void modifyInfoFields(VersionHeaderBean header) {
        name = header.getName();
        description = header.getDescription();
    }

    /**
     * @return a ConfigurationBean describing this configuration
     */
    public ConfigurationBean constructConfigBean() {
        VersionHeaderBean header = new VersionHeaderBean();
        header.setId(id);
        header.setVersion(version);
        header.setName(name);
        header.setDescription(description);
        header.setScopeName(scope.getName());
        header.setProductionStatus(VersionHeaderBean.STATUS_LIVE);
        return new ConfigurationBean(header);
    }

    public String toString() {
        return "Configuration " + id + " version " + version + " (pk = " + primaryKey + ")";
    }
}
