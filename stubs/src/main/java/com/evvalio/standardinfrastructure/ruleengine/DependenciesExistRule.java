// Part of the replacement for the outside package com.evvalio.standardinfrastructure.ruleengine,
// written for this project: the standard rule that RuleEngineHelper adds.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigType;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;

import java.util.Vector;

/**
 * Standard rule: every reference that a bean's config type declares (its ConfigTypeDependencies
 * in the registry) names an object that exists, among the imported beans or in the database.
 * References to classifications that are not registered cannot be checked and are left alone.
 */
public class DependenciesExistRule extends RuleBase {

    /** Name by which the rule is skipped. */
    private static final String NAME = "dependenciesExist";

    private final ConfigTypeRegistry registry;

    public DependenciesExistRule(ConfigTypeRegistry registry) {
        super(NAME);
        this.registry = registry;
    }

    public void check(ConfigBean[] beans, BeanLocator locator, Vector listOfViolations, String[] ruleNames) {
        if (toBeIgonored(ruleNames)) {
            return;
        }
        for (int i = 0; i < beans.length; i++) {
            ConfigType type = registry.getConfigType(beans[i].getClassification());
            if (type == null || beans[i].getCommand() == 4) {
                continue;
            }
            ConfigTypeDependency[] deps = type.getDependencies();
            for (int d = 0; d < deps.length; d++) {
                if (!locator.canLocate(deps[d].getDependantClassification())) {
                    continue;
                }
                VersionBean[] refs;
                try {
                    refs = deps[d].getDependants(beans[i]);
                } catch (RuntimeException e) {
                    refs = null;
                }
                if (refs == null) {
                    continue;
                }
                for (int r = 0; r < refs.length; r++) {
                    if (refs[r] != null) {
                        locateOne(locator, beans[i], refs[r], listOfViolations);
                    }
                }
            }
        }
    }
}
