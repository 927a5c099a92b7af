// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.BeanLocator,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Finds the config bean that a VersionBean refers to while rules check an import: first among
 * the beans being imported, then in the database through the DbStore that the registry holds for
 * the classification.
 */
public class BeanLocator {

    private final ConfigTypeRegistry registry;

    private final Map<VersionBean, ConfigBean> beans = new HashMap<VersionBean, ConfigBean>();

    /** The same beans by classification, scope and id (for references without a version). */
    private final Map<String, ConfigBean> unversioned = new HashMap<String, ConfigBean>();

    /**
     * @param registry the registry whose stores are asked for beans not being imported
     * @param importedBeans the ConfigBeans being imported (may be null)
     */
    public BeanLocator(ConfigTypeRegistry registry, Collection importedBeans) {
        this.registry = registry;
        if (importedBeans != null) {
            for (Iterator it = importedBeans.iterator(); it.hasNext();) {
                add((ConfigBean) it.next());
            }
        }
    }

    /** Adds a bean to those found without the database. */
    private void add(ConfigBean bean) {
        VersionBean key = VersionBeanHelper.createVersionBean(bean);
        beans.put(key, bean);
        unversioned.put(unversionedKey(key), bean);
    }

    private static String unversionedKey(VersionBean vb) {
        return vb.getClassification() + "|" + vb.getScopeName() + "|" + vb.getId();
    }

    /**
     * @param versionBean the reference (one without a version, as to a Scope or an Area, finds
     *            an imported bean of any version)
     * @return the bean it refers to, or null when there is none
     */
    public ConfigBean locateOne(VersionBean versionBean)
            throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
        if (versionBean == null) {
            return null;
        }
        ConfigBean bean = beans.get(versionBean);
        if (bean == null && (versionBean.getVersion() == null || versionBean.getVersion().length() == 0)) {
            bean = unversioned.get(unversionedKey(versionBean));
        }
        if (bean != null) {
            return bean;
        }
        ConfigType type = registry == null ? null : registry.getConfigType(versionBean.getClassification());
        if (type == null || type.getDbStore() == null) {
            return null;
        }
        return type.getDbStore().locateOne(versionBean);
    }

    /** @return true when the classification is registered, i.e. its references can be checked */
    public boolean canLocate(String classification) {
        return registry != null && registry.getConfigType(classification) != null;
    }
}
