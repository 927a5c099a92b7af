// Part of the replacement for the outside package com.evvalio.standardinfrastructure.ruleengine,
// written for this project: the common part of VersionBeansExistRule and VersionBeansAreUniqueRule.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

/**
 * A rule that checks, bean by bean, the references that its visitor picks out of the bean.
 */
public abstract class VisitingRule extends RuleBase {

    private final VersionBeanVisitor visitor;

    protected VisitingRule(String name, VersionBeanVisitor visitor) {
        super(name);
        this.visitor = visitor;
    }

    public void check(ConfigBean[] beans, BeanLocator locator, Vector listOfViolations, String[] ruleNames) {
        if (toBeIgonored(ruleNames)) {
            return;
        }
        for (int i = 0; i < beans.length; i++) {
            VersionBean[] refs = visitor.visit(beans[i]);
            if (refs != null) {
                checkReferences(beans[i], refs, locator, listOfViolations);
            }
        }
    }

    /**
     * Checks the references of one bean.
     * @param bean the bean holding the references
     * @param refs the references the visitor picked out (elements may be null)
     * @param locator finds the beans the references name
     * @param listOfViolations receives the violations
     */
    protected abstract void checkReferences(ConfigBean bean, VersionBean[] refs, BeanLocator locator,
            Vector listOfViolations);
}
