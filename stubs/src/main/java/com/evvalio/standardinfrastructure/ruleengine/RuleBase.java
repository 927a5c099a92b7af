// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.RuleBase,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

/**
 * Base of rules: a name (by which a rule is skipped) and a lookup that reports what it cannot
 * find.
 */
public abstract class RuleBase implements Rule {

    private String name;

    public RuleBase() {
        this(null);
    }

    public RuleBase(String name) {
        this.name = name;
    }

    /** @return the name of the rule */
    public String getName() {
        return name == null ? getClass().getName() : name;
    }

    /**
     * @param ruleNames names of the rules to skip (may be null)
     * @return true when this rule's name is among them
     */
    public boolean toBeIgonored(String[] ruleNames) {
        if (ruleNames == null) {
            return false;
        }
        for (int i = 0; i < ruleNames.length; i++) {
            if (getName().equals(ruleNames[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the bean a reference names; when there is none, or the lookup fails, a violation
     * (severity 1) is added.
     * @param locator the locator
     * @param source the bean holding the reference
     * @param target the reference
     * @param listOfViolations receives the violation
     * @return the bean, or null when it was not found
     */
    public ConfigBean locateOne(BeanLocator locator, ConfigBean source, VersionBean target, Vector listOfViolations) {
        String problem;
        if (target == null) {
            problem = "Missing reference";
        } else {
            try {
                ConfigBean bean = locator.locateOne(target);
                if (bean != null) {
                    return bean;
                }
                problem = "Cannot find " + target;
            } catch (Exception e) {
                problem = "Cannot find " + target + ": " + e.getMessage();
            }
        }
        listOfViolations.add(new RuleViolation(RuleViolation.ERROR, source.getCommand(), target,
                VersionBeanHelper.createVersionBean(source), getName() + ": " + problem));
        return null;
    }

    public String toString() {
        return getName();
    }
}
