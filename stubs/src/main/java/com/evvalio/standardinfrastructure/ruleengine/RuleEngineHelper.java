// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.RuleEngineHelper,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;

/**
 * Puts the standard rules into a rule engine: for the beans of every classification, the
 * references their config type declares must exist (rule list "standard").
 */
public class RuleEngineHelper {

    /** Name of the standard rule list. */
    private static final String STANDARD = "standard";

    public static void addRules(RuleEngine engine) {
        RuleList standard = new RuleList(STANDARD);
        standard.addRule(new DependenciesExistRule(ConfigTypeRegistry.getInstance()));
        engine.addRule(standard, RuleEngine.ALL_CLASSIFICATIONS);
    }
}
