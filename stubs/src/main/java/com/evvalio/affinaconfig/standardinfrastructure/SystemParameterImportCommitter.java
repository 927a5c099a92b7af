// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.SystemParameterImportCommitter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure;

import com.evvalio.standardinfrastructure.ruleengine.RuleViolation;

import java.util.Iterator;
import java.util.Vector;

/**
 * The import policy, read from system properties:
 * <ul>
 * <li><code>ImportPath</code>: the directory to import (a FileBeanStore); no default.</li>
 * <li><code>ImportCommit</code>: <code>onNoErrors</code> (default: commit when no violation is an
 * error), <code>always</code>, or <code>never</code> (check only).</li>
 * <li><code>ValidateDataGathering</code>: <code>true</code> to try data gathering for the imported
 * products (default false).</li>
 * <li><code>IgnoreRules</code>: comma separated names of rules to skip.</li>
 * </ul>
 */
public class SystemParameterImportCommitter {

    private static final String PATH_PROPERTY = "ImportPath";
    private static final String COMMIT_PROPERTY = "ImportCommit";
    private static final String VALIDATE_DG_PROPERTY = "ValidateDataGathering";
    private static final String IGNORE_RULES_PROPERTY = "IgnoreRules";

    /** @return the directory to import, or null when none is given */
    public String getPath() {
        String path = System.getProperty(PATH_PROPERTY);
        return path == null || path.trim().length() == 0 ? null : path.trim();
    }

    /** @return true when data gathering is to be tried after the import */
    public boolean shallValidateDataGathering() {
        return Boolean.parseBoolean(System.getProperty(VALIDATE_DG_PROPERTY, "false").trim());
    }

    /** @return the names of the rules to skip */
    public String[] getRulesToIgnore() {
        String names = System.getProperty(IGNORE_RULES_PROPERTY);
        if (names == null || names.trim().length() == 0) {
            return new String[0];
        }
        String[] parts = names.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * @param ruleViolations the RuleViolations of the import
     * @return true when the import is to be committed
     */
    public boolean shallCommit(Vector ruleViolations) {
        String policy = System.getProperty(COMMIT_PROPERTY, "onNoErrors").trim();
        if (policy.equalsIgnoreCase("always")) {
            return true;
        }
        if (policy.equalsIgnoreCase("never")) {
            return false;
        }
        return countErrors(ruleViolations) == 0;
    }

    /**
     * @param ruleViolations the RuleViolations of the import
     * @return the errors among them, one a line; empty when there are none (warnings are not
     *         listed)
     */
    public String giveRuleViolations(Vector ruleViolations) {
        StringBuilder sb = new StringBuilder();
        if (ruleViolations != null) {
            for (Iterator it = ruleViolations.iterator(); it.hasNext();) {
                Object v = it.next();
                if (!(v instanceof RuleViolation) || ((RuleViolation) v).isError()) {
                    sb.append(v).append('\n');
                }
            }
        }
        return sb.toString();
    }

    private static int countErrors(Vector ruleViolations) {
        int errors = 0;
        if (ruleViolations != null) {
            for (Iterator it = ruleViolations.iterator(); it.hasNext();) {
                Object v = it.next();
                if (!(v instanceof RuleViolation) || ((RuleViolation) v).isError()) {
                    errors++;
                }
            }
        }
        return errors;
    }
}
