// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.RuleList,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A named list of rules, checked in the order they were added. Skipping the list's name skips
 * all its rules.
 */
public class RuleList extends RuleBase {

    private final List<Rule> rules = new ArrayList<Rule>();

    public RuleList(String name) {
        super(name);
    }

    /** @param rule the Rule to add */
    public void addRule(Object rule) {
        rules.add((Rule) rule);
    }

    public void check(ConfigBean[] beans, BeanLocator locator, Vector listOfViolations, String[] ruleNames) {
        if (toBeIgonored(ruleNames)) {
            return;
        }
        for (Rule rule : rules) {
            rule.check(beans, locator, listOfViolations, ruleNames);
        }
    }
}
