// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.RuleEngine,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Holds rule lists per classification and checks imported beans with them: the beans of a
 * classification go to the lists registered for it, and every classification's beans also go to
 * the lists registered for {@link #ALL_CLASSIFICATIONS}.
 */
public class RuleEngine {

    /** Classification under which a rule list applies to the beans of every classification. */
    public static final String ALL_CLASSIFICATIONS = "*";

    private final Map<String, List<RuleList>> rules = new LinkedHashMap<String, List<RuleList>>();

    /**
     * @param rule the rule list
     * @param classification the classification of the beans it checks, or ALL_CLASSIFICATIONS
     */
    public void addRule(RuleList rule, String classification) {
        List<RuleList> list = rules.get(classification);
        if (list == null) {
            list = new ArrayList<RuleList>();
            rules.put(classification, list);
        }
        list.add(rule);
    }

    /** @return the rule lists registered for the classification (not those for all) */
    private List<RuleList> getRules(String classification) {
        List<RuleList> list = rules.get(classification);
        return list == null ? new ArrayList<RuleList>() : list;
    }

    /**
     * Checks beans.
     * @param beansByClassification the beans (a List of ConfigBeans) per classification
     * @param locator finds referenced beans
     * @param ruleNames names of rules to skip (may be null)
     * @return the violations found (RuleViolation), empty when there are none
     */
    public Vector check(Map beansByClassification, BeanLocator locator, String[] ruleNames) {
        Vector violations = new Vector();
        for (Iterator it = beansByClassification.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            List beanList = (List) entry.getValue();
            if (beanList == null || beanList.isEmpty()) {
                continue;
            }
            ConfigBean[] beans = (ConfigBean[]) beanList.toArray(new ConfigBean[beanList.size()]);
            List<RuleList> lists = new ArrayList<RuleList>(getRules((String) entry.getKey()));
            lists.addAll(getRules(ALL_CLASSIFICATIONS));
            for (RuleList list : lists) {
                list.check(beans, locator, violations, ruleNames);
            }
        }
        return violations;
    }
}
