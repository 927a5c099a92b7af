// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.RuleViolation,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.VersionBean;

import java.io.Serializable;

/**
 * One failure found by a rule: its severity (0 warning, 1 error), the import command of the bean
 * concerned, the object that is wrong or missing, the bean that refers to it, and a message.
 */
public class RuleViolation implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Severity of a violation that is only reported. */
    public static final int WARNING = 0;

    /** Severity of a violation that stops the import from being committed. */
    public static final int ERROR = 1;

    private final int severity;
    private final int command;
    private final VersionBean subject;
    private final VersionBean source;
    private final String message;

    /**
     * @param severity 0 warning, 1 error
     * @param command the command of the bean concerned
     * @param subject the object that is wrong or missing
     * @param source the bean in which the violation was found
     * @param message what is wrong
     */
    public RuleViolation(int severity, int command, VersionBean subject, VersionBean source, String message) {
        this.severity = severity;
        this.command = command;
        this.subject = subject;
        this.source = source;
        this.message = message;
    }

    public int getSeverity() {
        return severity;
    }

    public boolean isError() {
        return severity >= ERROR;
    }

    public int getCommand() {
        return command;
    }

    public VersionBean getSource() {
        return source;
    }

    public String getMessage() {
        return message;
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
