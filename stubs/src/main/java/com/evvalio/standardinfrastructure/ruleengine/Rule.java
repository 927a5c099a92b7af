// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.Rule,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

/**
 * A check over the config beans of one classification being imported.
 */
public interface Rule {

    /**
     * Checks the beans and adds a RuleViolation to the list for each failure.
     * @param beans the beans to check (all of the classification the rule is registered for)
     * @param locator finds the beans that the checked beans refer to
     * @param listOfViolations receives the violations
     * @param ruleNames the names of the rules to skip
     */
    void check(ConfigBean[] beans, BeanLocator locator, Vector listOfViolations, String[] ruleNames);
}
