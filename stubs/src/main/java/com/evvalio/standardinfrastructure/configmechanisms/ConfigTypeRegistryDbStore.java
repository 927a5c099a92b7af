// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistryDbStore,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigurationBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.security.SecurityData;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * The DbStore of the config types that the framework registers itself (Scope, Area,
 * Configuration, SecurityDataSet), and the store through which any registered type can be read: beans of other
 * classifications go to the DbStore that the ConfigTypeRegistry holds for their classification.
 * Works in the given unit of work, or else in the thread's unit of work of SessionManagerNonTx.
 */
public class ConfigTypeRegistryDbStore implements DbStore {

    private final UnitOfWork uow;

    private final ConfigTypeRegistry registry;

    /** A store in the thread's unit of work, on the registry of the program. */
    public ConfigTypeRegistryDbStore() {
        this(null, ConfigTypeRegistry.getInstance());
    }

    /** A store in the given unit of work, on the registry of the program. */
    public ConfigTypeRegistryDbStore(UnitOfWork uow) {
        this(uow, ConfigTypeRegistry.getInstance());
    }

    public ConfigTypeRegistryDbStore(UnitOfWork uow, ConfigTypeRegistry registry) {
        this.uow = uow;
        this.registry = registry;
    }

    private UnitOfWork getUnitOfWork() {
        return uow != null ? uow : SessionManagerNonTx.getUnitOfWork();
    }

    private static boolean isOwn(String classification) {
        return ScopeBean.classification.equals(classification) || AreaBean.classification.equals(classification)
                || ConfigurationBean.classification.equals(classification)
                || SecurityDataSetBean.classification.equals(classification);
    }

    /** @return the store of another classification (never this one), or null */
    private DbStore delegate(String classification) {
        ConfigType type = registry.getConfigType(classification);
        if (type == null || type.getDbStore() == null || type.getDbStore() instanceof ConfigTypeRegistryDbStore) {
            return null;
        }
        return type.getDbStore();
    }

    public void apply(ConfigBean[] beans) throws IllegalConstructionException, DuplicateVersionException {
        for (int i = 0; i < beans.length; i++) {
            apply(beans[i]);
        }
    }

    /**
     * Scope, Area, Configuration and SecurityDataSet: command 1 creates the object (it must not exist), 2 and 3
     * check that it exists and take over the header's info fields (name and description of a Configuration;
     * name, description, notes, owner and status of a SecurityDataSet; a Scope or Area has none), 4 is not
     * allowed, nor is 2 for a SecurityDataSet (its items would have to be replaced). Other classifications are
     * applied by their own store.
     */
    public void apply(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
        String type = bean.getClassification();
        if (!isOwn(type)) {
            DbStore store = delegate(type);
            if (store == null) {
                throw new IllegalConstructionException("No store registered for classification " + type);
            }
            store.apply(bean);
            return;
        }
        int cmd = bean.getCommand();
        UnitOfWork uow = getUnitOfWork();
        switch (cmd) {
        case 1:
            if (bean instanceof ScopeBean) {
                Scope.create(uow, (ScopeBean) bean);
            } else if (bean instanceof AreaBean) {
                Area.create(uow, (AreaBean) bean);
            } else if (bean instanceof SecurityDataSetBean) {
                SecurityDataSet.create(uow, bean.getHeader(), ((SecurityDataSetBean) bean).getSecurityData());
            } else {
                Configuration.create(uow, (ConfigurationBean) bean);
            }
            break;
        case 2:
        case 3:
            try {
                if (locateOne(versionBeanOf(bean)) == null) {
                    throw new IllegalConstructionException("Cannot edit " + versionBeanOf(bean) + ": it does not exist");
                }
                if (bean instanceof ConfigurationBean) {
                    Configuration.locate(uow, bean.getId(), bean.getVersion(), Scope.locate(uow, bean.getScopeName()))
                            .modifyInfoFields(bean.getHeader());
                } else if (bean instanceof SecurityDataSetBean) {
                    if (cmd == 2) {
                        throw new IllegalConstructionException("Command 2 is not allowed for " + versionBeanOf(bean));
                    }
                    ((SecurityDataSet) VersionTrail.locateViaVersionBean(uow, versionBeanOf(bean),
                            SecurityDataSetBean.classification)).modifyInfoFields(bean.getHeader());
                }
            } catch (ScopeNotFoundException e) {
                throw new IllegalConstructionException("Unable to find scope:" + e.getScopeName() + " whilst trying to edit "
                        + versionBeanOf(bean));
            } catch (AreaNotFoundException e) {
                throw new IllegalConstructionException("Unable to find area whilst trying to edit " + versionBeanOf(bean));
            }
            break;
        default:
            throw new IllegalConstructionException("Command " + cmd + " is not allowed for " + versionBeanOf(bean));
        }
    }

    private static VersionBean versionBeanOf(ConfigBean bean) {
        return new VersionBean(bean.getScopeName(), bean.getId(), bean.getVersion(), bean.getClassification());
    }

    public ConfigBean[] locate(String scopeName, String classification)
            throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
        if (!isOwn(classification)) {
            DbStore store = delegate(classification);
            return store == null ? new ConfigBean[0] : store.locate(scopeName, classification);
        }
        UnitOfWork uow = getUnitOfWork();
        Scope scope = Scope.locate(uow, scopeName);
        ArrayList beans = new ArrayList();
        if (ScopeBean.classification.equals(classification)) {
            beans.add(scope.constructConfigBean());
        } else if (AreaBean.classification.equals(classification)) {
            addAll(beans, Area.locate(uow, scope).iterator());
        } else if (SecurityDataSetBean.classification.equals(classification)) {
            addSecurityDataSets(uow, scope, beans);
        } else {
            addAll(beans, Configuration.locateAll(uow, scope).iterator());
        }
        return ConfigBeanHelper.createConfigBeanArray(beans);
    }

    public ConfigBean[] locateAll(String classification)
            throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
        if (!isOwn(classification)) {
            DbStore store = delegate(classification);
            return store == null ? new ConfigBean[0] : store.locateAll(classification);
        }
        UnitOfWork uow = getUnitOfWork();
        ArrayList beans = new ArrayList();
        if (ScopeBean.classification.equals(classification)) {
            addAll(beans, Scope.locateAll(uow));
        } else if (AreaBean.classification.equals(classification)) {
            addAll(beans, Area.locateAll(uow));
        } else {
            for (Iterator scopes = Scope.locateAll(uow); scopes.hasNext();) {
                Scope scope = (Scope) scopes.next();
                if (SecurityDataSetBean.classification.equals(classification)) {
                    addSecurityDataSets(uow, scope, beans);
                } else {
                    addAll(beans, Configuration.locateAll(uow, scope).iterator());
                }
            }
        }
        return ConfigBeanHelper.createConfigBeanArray(beans);
    }

    /**
     * For Scope and Area the version is not looked at; a scope or area that does not exist gives
     * null.
     */
    public ConfigBean locateOne(VersionBean versionBean)
            throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
        String classification = versionBean.getClassification();
        if (!isOwn(classification)) {
            DbStore store = delegate(classification);
            return store == null ? null : store.locateOne(versionBean);
        }
        UnitOfWork uow = getUnitOfWork();
        if (ScopeBean.classification.equals(classification)) {
            try {
                return Scope.locate(uow, versionBean.getId()).constructConfigBean();
            } catch (ScopeNotFoundException e) {
                return null;
            }
        }
        Scope scope = Scope.locate(uow, versionBean.getScopeName());
        if (AreaBean.classification.equals(classification)) {
            try {
                return Area.locate(uow, scope, versionBean.getId()).constructConfigBean();
            } catch (AreaNotFoundException e) {
                return null;
            }
        }
        if (SecurityDataSetBean.classification.equals(classification)) {
            SecurityDataSet set = (SecurityDataSet) VersionTrail.locateViaVersionBean(uow, versionBean, classification);
            return set == null ? null : constructBean(set);
        }
        Configuration config = Configuration.locate(uow, versionBean.getId(), versionBean.getVersion(), scope);
        return config == null ? null : config.constructConfigBean();
    }

    /** Adds the beans of all versions of the scope's security data sets, trail by trail (by id). */
    private static void addSecurityDataSets(UnitOfWork uow, Scope scope, ArrayList beans) {
        for (Iterator areas = Area.locate(uow, scope).iterator(); areas.hasNext();) {
            Iterator trails = VersionTrail.locate(uow, (Area) areas.next(), SecurityDataSetBean.classification);
            while (trails.hasNext()) {
                for (Iterator sets = ((VersionTrail) trails.next()).getVersionables(); sets.hasNext();) {
                    beans.add(constructBean((SecurityDataSet) sets.next()));
                }
            }
        }
    }

    /** @return the bean of the set, its items by name (the database keeps no order) */
    private static SecurityDataSetBean constructBean(SecurityDataSet set) {
        ArrayList<SecurityData> items = new ArrayList<SecurityData>();
        for (Iterator it = set.getSecurityDataItems(); it.hasNext();) {
            items.add((SecurityData) it.next());
        }
        items.sort(Comparator.comparing(SecurityData::getName, Comparator.nullsFirst(Comparator.naturalOrder())));
        return new SecurityDataSetBean(set.constructHeader(), items.toArray(new SecurityData[items.size()]));
    }

    private static void addAll(ArrayList beans, Iterator objects) throws IllegalConstructionException {
        while (objects.hasNext()) {
            Object o = objects.next();
            if (o instanceof Scope) {
                beans.add(((Scope) o).constructConfigBean());
            } else if (o instanceof Area) {
                beans.add(((Area) o).constructConfigBean());
            } else {
                beans.add(((Configuration) o).constructConfigBean());
            }
        }
    }
}
