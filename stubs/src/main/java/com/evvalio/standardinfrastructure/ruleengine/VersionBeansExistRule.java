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
public class VersionBeansExistRule extends VisitingRule {

    public VersionBeansExistRule(String name, VersionBeanVisitor visitor) {
        super(name, visitor);
    }

    protected void checkReferences(ConfigBean bean, VersionBean[] refs, BeanLocator locator,
            Vector listOfViolations) {
        for (int j = 0; j < refs.length; j++) {
            locateOne(locator, bean, refs[j], listOfViolations);
        }
    }
}
