// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.VersionBeansExistRule,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

/**
 * Checks that every reference the visitor picks out names an object that exists, among the
 * imported beans or in the database.
 */
public class VersionBeansExistRule extends RuleBase {

    private final VersionBeanVisitor visitor;

    public VersionBeansExistRule(String name, VersionBeanVisitor visitor) {
        super(name);
        this.visitor = visitor;
    }

    public void check(ConfigBean[] beans, BeanLocator locator, Vector listOfViolations, String[] ruleNames) {
        if (toBeIgonored(ruleNames)) {
            return;
        }
        for (int i = 0; i < beans.length; i++) {
            VersionBean[] refs = visitor.visit(beans[i]);
            if (refs == null) {
                continue;
            }
            for (int j = 0; j < refs.length; j++) {
                locateOne(locator, beans[i], refs[j], listOfViolations);
            }
        }
    }
}
