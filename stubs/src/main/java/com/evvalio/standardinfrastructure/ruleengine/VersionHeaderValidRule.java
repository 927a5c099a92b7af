// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.VersionHeaderValidRule,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

/**
 * Checks the header of each bean: it is there, id, version, scope and area are given, the
 * command is one of 0 (no change), 1 (new), 2 (emergency edit), 3 (modify info fields) and 4
 * (discontinue), and the production status is test (0), live (1) or withdrawn (2).
 */
public class VersionHeaderValidRule extends RuleBase {

    /** Name by which the rule is skipped. */
    private static final String NAME = "versionHeader";

    public VersionHeaderValidRule() {
        super(NAME);
    }

    public void check(ConfigBean[] beans, BeanLocator locator, Vector listOfViolations, String[] ruleNames) {
        if (toBeIgonored(ruleNames)) {
            return;
        }
        for (int i = 0; i < beans.length; i++) {
            ConfigBean bean = beans[i];
            VersionHeaderBean header = bean.getHeader();
            if (header == null) {
                listOfViolations.add(new RuleViolation(RuleViolation.ERROR, 0, null, null,
                        getName() + ": a " + bean.getClassification() + " bean has no header"));
                continue;
            }
            VersionBean vb = VersionBeanHelper.createVersionBean(bean);
            StringBuilder problems = new StringBuilder();
            if (isBlank(header.getId())) {
                problems.append(" no id;");
            }
            if (isBlank(header.getVersion())) {
                problems.append(" no version;");
            }
            if (isBlank(header.getScopeName())) {
                problems.append(" no scope;");
            }
            if (isBlank(header.getAreaName())) {
                problems.append(" no area;");
            }
            if (header.getCommand() < 0 || header.getCommand() > 4) {
                problems.append(" unknown command ").append(header.getCommand()).append(';');
            }
            if (header.getProductionStatus() < VersionHeaderBean.STATUS_TEST
                    || header.getProductionStatus() > VersionHeaderBean.STATUS_WITHDRAWN) {
                problems.append(" unknown production status ").append(header.getProductionStatus()).append(';');
            }
            if (problems.length() > 0) {
                listOfViolations.add(new RuleViolation(RuleViolation.ERROR, header.getCommand(), vb, vb,
                        getName() + ": invalid header:" + problems));
            }
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
