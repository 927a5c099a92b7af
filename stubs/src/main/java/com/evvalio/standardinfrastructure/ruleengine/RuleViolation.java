// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.RuleViolation,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.VersionBean;

import java.io.Serializable;

/**
 * One failure found by a rule: its severity (0 warning, 1 error), the object that is wrong or
 * missing, the bean that refers to it, and a message.
 */
public class RuleViolation implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Severity of a violation that stops the import from being committed. */
    public static final int ERROR = 1;

    private final int severity;
    private final VersionBean subject;
    private final VersionBean source;
    private final String message;

    /**
     * @param severity 0 warning, 1 error
     * @param command the import command of the bean concerned (not kept: the report names the bean itself)
     * @param subject the object that is wrong or missing
     * @param source the bean in which the violation was found
     * @param message what is wrong
     */
    public RuleViolation(int severity, int command, VersionBean subject, VersionBean source, String message) {
        this.severity = severity;
        this.subject = subject;
        this.source = source;
        this.message = message;
    }

    public boolean isError() {
        return severity >= ERROR;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(isError() ? "ERROR" : "WARNING");
        if (source != null) {
            sb.append(" in ").append(source);
        }
        if (subject != null && !subject.equals(source)) {
            sb.append(" about ").append(subject);
        }
        sb.append(": ").append(message);
        return sb.toString();
    }
}
