// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.VersionBeansAreUniqueRule,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Checks that the references the visitor picks out of one bean name each object (scope,
 * classification and id, in whatever version) only once.
 */
public class VersionBeansAreUniqueRule extends VisitingRule {

    public VersionBeansAreUniqueRule(String name, VersionBeanVisitor visitor) {
        super(name, visitor);
    }

    protected void checkReferences(ConfigBean bean, VersionBean[] refs, BeanLocator locator,
            Vector listOfViolations) {
        Set<String> seen = new HashSet<String>();
        for (int j = 0; j < refs.length; j++) {
            if (refs[j] == null) {
                continue;
            }
            String key = refs[j].getClassification() + "|" + refs[j].getScopeName() + "|" + refs[j].getId();
            if (!seen.add(key)) {
                listOfViolations.add(new RuleViolation(RuleViolation.ERROR, bean.getCommand(), refs[j],
                        VersionBeanHelper.createVersionBean(bean), getName() + ": " + refs[j]
                                + " is referred to more than once"));
            }
        }
    }
}
