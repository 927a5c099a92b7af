package com.evvalio.pma.ruleengine;

import com.evvalio.pma.ruleengine.productrules.ProductValidRule;
import com.evvalio.standardinfrastructure.ruleengine.RuleEngine;
import com.evvalio.standardinfrastructure.ruleengine.RuleEngineHelper;

/**
 * Helper class to construct necessary rules for the rule engine in PMA.
 */
public class PMARuleEngineHelper {
    /**
     * Method to add the standard rules and the PMA rules to the rule engine.
     * @param inEngine the engine to add the rules to
     * @return the engine the rules were added to (for chaining)
     */
    public static RuleEngine addRules(RuleEngine inEngine) {
        // The standard rules go in first, so the PMA product rule list is added to an engine that
        // already carries them.
        RuleEngineHelper.addRules(inEngine);
        ProductValidRule productRules = new ProductValidRule();
        // "PMAProduct" is the key the engine registers this rule under; it is the same string used
        // as the personalisation data source name in ProductInstalledPartValidRule.
        inEngine.addRule(productRules,"PMAProduct"); 
        return inEngine;
    }
}
