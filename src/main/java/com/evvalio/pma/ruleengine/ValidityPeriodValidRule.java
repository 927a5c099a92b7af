package com.evvalio.pma.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.ruleengine.DateVisitor;
import com.evvalio.standardinfrastructure.ruleengine.Rule;
import com.evvalio.standardinfrastructure.ruleengine.RuleBase;
import com.evvalio.standardinfrastructure.ruleengine.RuleViolation;

import java.util.Date;
import java.util.Vector;

/**
 * Rule for the validity period being valid
 */
public class ValidityPeriodValidRule
        extends RuleBase
        implements Rule{
    /**
     * Supplies the dates, so the same rule serves both product and application beans.
     */
    private DateVisitor visitor;

    public ValidityPeriodValidRule(DateVisitor visitor) {
        super(PMARuleNames.VALID_VALIDITY_PERIOD);
        this.visitor = visitor;
    }

    /**
     * Implementation of on rule apply method
     * @param beans the beans to apply to
     * @param inBeanStore locator with which to lookup beans
     * @param listOfViolations vector of rule violations to add to as necessary
     * @param ruleNames the names of the rules to ignore
     */
    public void check(ConfigBean[] beans, BeanLocator inBeanStore, Vector listOfViolations,
                      String[] ruleNames) {
        // Skipped entirely when this rule's name appears in ruleNames.
        if(toBeIgonored(ruleNames)) {
            return;
        }
        for(int i = 0 ; i != beans.length ; ++i) {
            ConfigBean bean = beans[i];
            Date validFrom=visitor.getValidFrom(bean);
            Date validTo=visitor.getValidTo(bean);
            // Equal dates pass; only a start strictly after the end is a violation. A null date
            // from the visitor throws here rather than being reported.
            if(validFrom.compareTo(validTo) > 0) {
                listOfViolations.add(new RuleViolation(1,
                        bean.getCommand(),
                        VersionBeanHelper.createVersionBean(bean),
                        VersionBeanHelper.createVersionBean(bean),
                        "Invalid validity period. Valid from:" + validFrom +
                        " is after valid to:" + validTo));
            }
        }
    }
}
