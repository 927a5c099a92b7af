// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.BaseImport,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigType;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.FileBeanStore;
import com.evvalio.standardinfrastructure.ruleengine.RuleEngine;
import com.evvalio.standardinfrastructure.ruleengine.RuleViolation;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Base of the configuration import: reads the beans of every registered config type from a
 * FileBeanStore, the types in dependency order, applies each bean through its type's DbStore in
 * the unit of work, checks all beans with the rule engine, and then commits or rolls back as the
 * subclass decides.
 */
public abstract class BaseImport {

    private static final Logger log = Logger.getLogger(BaseImport.class);

    /** The unit of work the import goes into. */
    protected UnitOfWork uow;

    /** The rules the imported beans are checked with. */
    private final RuleEngine ruleEngine;

    /** The registry whose types are imported. */
    private final ConfigTypeRegistry registry = ConfigTypeRegistry.getInstance();

    public BaseImport(UnitOfWork uow, RuleEngine ruleEngine) {
        this.uow = uow;
        this.ruleEngine = ruleEngine;
    }

    /**
     * Imports all beans of the store into the unit of work (nothing is committed here).
     * A bean with command 0 (as exported: no change) is created when its object is not in the
     * store yet, and otherwise only checked. A bean that cannot be read or applied
     * gives an error violation and the import goes on with the next one.
     * @param fbs the store to read
     * @param committer the import policy (gives the rules to skip)
     * @return the RuleViolations found, empty when there are none
     */
    public Vector importWithConfigRules(FileBeanStore fbs, SystemParameterImportCommitter committer) {
        Vector violations = new Vector();
        Map<String, List<ConfigBean>> imported = new LinkedHashMap<String, List<ConfigBean>>();
        List<ConfigBean> all = new ArrayList<ConfigBean>();

        List<ConfigType> types = registry.getConfigTypesInDependencyOrder();
        for (ConfigType type : types) {
            List errors = new ArrayList();
            List<ConfigBean> beans;
            try {
                beans = fbs.readBeans(type.getName(), type.getConverter(), errors);
            } catch (Exception e) {
                beans = new ArrayList<ConfigBean>();
                errors.add(e);
            }
            for (Iterator it = errors.iterator(); it.hasNext();) {
                Exception e = (Exception) it.next();
                log.error("Cannot read " + type.getName() + ": " + e.getMessage());
                violations.add(new RuleViolation(RuleViolation.ERROR, 0, null, null, "Cannot read " + type.getName()
                        + ": " + e.getMessage()));
            }
            beans = orderWithinType(type, beans);
            log.debug("Importing " + beans.size() + " beans of " + type.getName());
            for (ConfigBean bean : beans) {
                VersionBean vb = VersionBeanHelper.createVersionBean(bean);
                try {
                    if (bean.getCommand() != 0) {
                        type.getDbStore().apply(bean);
                    } else if (!exists(type, bean)) {
                        ConfigBean create = (ConfigBean) bean.clone();
                        create.getHeader().setCommand(1);
                        type.getDbStore().apply(create);
                    }
                } catch (Exception e) {
                    log.error("Cannot apply " + vb + ": " + e, e);
                    violations.add(new RuleViolation(RuleViolation.ERROR, bean.getCommand(), vb, vb, "Cannot apply: "
                            + e.getMessage()));
                }
            }
            imported.put(type.getName(), beans);
            all.addAll(beans);
        }

        if (ruleEngine != null) {
            BeanLocator locator = new BeanLocator(registry, all);
            String[] ignore = committer == null ? null : committer.getRulesToIgnore();
            violations.addAll(ruleEngine.check(imported, locator, ignore));
        }
        for (Iterator it = violations.iterator(); it.hasNext();) {
            log.info("Rule violation: " + it.next());
        }
        return violations;
    }

    /** @return true when the object of the bean is in the type's store already */
    private static boolean exists(ConfigType type, ConfigBean bean) throws Exception {
        VersionBean vb = VersionBeanHelper.createVersionBean(bean);
        if (type.getDbStore().locateOne(vb) != null) {
            return true;
        }
        ConfigBean[] inScope;
        try {
            inScope = type.getDbStore().locate(bean.getScopeName(), bean.getClassification());
        } catch (Exception e) {
            return false;
        }
        for (int i = 0; i < inScope.length; i++) {
            if (same(inScope[i].getId(), bean.getId()) && same(inScope[i].getVersion(), bean.getVersion())) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Orders the beans of one type by scope, id and version (numbers in versions compared as
     * numbers, so 2.0 comes before 10.0), and then so that a bean comes after the beans of the
     * same type it refers to (for example an application after the application whose applet it
     * uses).
     */
    private static List<ConfigBean> orderWithinType(ConfigType type, List<ConfigBean> beans) {
        beans = new ArrayList<ConfigBean>(beans);
        Collections.sort(beans, new Comparator<ConfigBean>() {
            public int compare(ConfigBean a, ConfigBean b) {
                int c = naturalCompare(a.getScopeName(), b.getScopeName());
                if (c == 0) {
                    c = naturalCompare(a.getId(), b.getId());
                }
                if (c == 0) {
                    c = naturalCompare(a.getVersion(), b.getVersion());
                }
                return c;
            }
        });
        Map<VersionBean, ConfigBean> byRef = new HashMap<VersionBean, ConfigBean>();
        for (ConfigBean bean : beans) {
            byRef.put(VersionBeanHelper.createVersionBean(bean), bean);
        }
        List<ConfigBean> ordered = new ArrayList<ConfigBean>();
        Set<ConfigBean> visiting = new HashSet<ConfigBean>();
        Set<ConfigBean> done = new HashSet<ConfigBean>();
        for (ConfigBean bean : beans) {
            visit(type, bean, byRef, visiting, done, ordered);
        }
        return ordered;
    }

    private static void visit(ConfigType type, ConfigBean bean, Map<VersionBean, ConfigBean> byRef,
            Set<ConfigBean> visiting, Set<ConfigBean> done, List<ConfigBean> ordered) {
        if (done.contains(bean) || !visiting.add(bean)) {
            return;
        }
        ConfigTypeDependency[] deps = type.getDependencies();
        for (int i = 0; i < deps.length; i++) {
            if (!type.getName().equals(deps[i].getDependantClassification())) {
                continue;
            }
            VersionBean[] refs;
            try {
                refs = deps[i].getDependants(bean);
            } catch (RuntimeException e) {
                continue;
            }
            for (int j = 0; refs != null && j < refs.length; j++) {
                ConfigBean other = refs[j] == null ? null : byRef.get(refs[j]);
                if (other != null && other != bean) {
                    visit(type, other, byRef, visiting, done, ordered);
                }
            }
        }
        visiting.remove(bean);
        done.add(bean);
        ordered.add(bean);
    }

    /** Compares strings with runs of digits compared as numbers; null first. */
    private static int naturalCompare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int si = i;
                int sj = j;
                while (i < a.length() && Character.isDigit(a.charAt(i))) {
                    i++;
                }
                while (j < b.length() && Character.isDigit(b.charAt(j))) {
                    j++;
                }
                int c = new BigInteger(a.substring(si, i)).compareTo(new BigInteger(b.substring(sj, j)));
                if (c != 0) {
                    return c;
                }
            } else {
                if (ca != cb) {
                    return ca < cb ? -1 : 1;
                }
                i++;
                j++;
            }
        }
        return (a.length() - i) - (b.length() - j);
    }

    /** Commits the unit of work (it stays usable). */
    public void commit() {
        uow.commitAndResume();
    }

    /** Throws away everything the import did in the unit of work (it stays usable). */
    public void rollback() {
        uow.revertAndResume();
    }
}
