/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

/**
 * The outcome of one workflow call, telling the engine how to go on:
 * <ul>
 * <li>SUCCEEDED: the step is done and the workflow goes on (the engine sends it a new message);</li>
 * <li>COMPLETED / FAILED: the workflow has finished, well or badly (it joins its parent);</li>
 * <li>FORKED: the workflow waits for its forked children; it gets a message when all have joined;</li>
 * <li>FULLY_FORKED: the workflow has forked all its children; workflowFullyJoined follows when all
 * have joined;</li>
 * <li>LISTENING: the workflow waits for an event (value = time-out in minutes, 0 = none);</li>
 * <li>RETRYING: the step is undone and the same message is tried again (value = delay in seconds);</li>
 * <li>NULL: nothing to do; the workflow stays as it is.</li>
 * </ul>
 * Two returns are equal when their kind and value are equal.
 */
public class WorkflowReturn
{
    public static final int SUCCEEDED = 0;
    public static final int COMPLETED = 1;
    public static final int FAILED = 2;
    public static final int FORKED = 3;
    public static final int FULLY_FORKED = 4;
    public static final int LISTENING = 5;
    public static final int RETRYING = 6;
    public static final int NULL = 7;

    private static final String[] KIND_NAMES = {
        "Succeeded", "Completed", "Failed", "Forked", "FullyForked", "Listening", "Retrying", "Null"
    };

    private final int kind;
    private final int value;
    private final String reason;
    private final Object detail;

    private WorkflowReturn(int kind, int value, String reason, Object detail)
    {
        this.kind = kind;
        this.value = value;
        this.reason = reason;
        this.detail = detail;
    }

    public static WorkflowReturn createSucceeded()
    {
        return new WorkflowReturn(SUCCEEDED, 0, null, null);
    }

    public static WorkflowReturn createCompleted()
    {
        return new WorkflowReturn(COMPLETED, 0, null, null);
    }

    public static WorkflowReturn createFailed()
    {
        return new WorkflowReturn(FAILED, 0, null, null);
    }

    /** A failure with its reason and a detail (usually the exception that caused it, or null). */
    public static WorkflowReturn createFailed(String reason, Object detail)
    {
        return new WorkflowReturn(FAILED, 0, reason, detail);
    }

    public static WorkflowReturn createForked(int count)
    {
        return new WorkflowReturn(FORKED, count, null, null);
    }

    public static WorkflowReturn createFullyForked(int count)
    {
        return new WorkflowReturn(FULLY_FORKED, count, null, null);
    }

    /** Waits for an event; the argument is the time-out in minutes (0 or less: no time-out). */
    public static WorkflowReturn createListening(int timeOutMinutes)
    {
        return new WorkflowReturn(LISTENING, timeOutMinutes, null, null);
    }

    public static WorkflowReturn createNull(String reason)
    {
        return new WorkflowReturn(NULL, 0, reason, null);
    }

    /** Undoes the step and tries it again after the delay (seconds). */
    public static WorkflowReturn createRetrying(int delaySeconds, String reason)
    {
        return new WorkflowReturn(RETRYING, delaySeconds, reason, null);
    }

    public static WorkflowReturn createRetrying(int delaySeconds, String reason, Object detail)
    {
        return new WorkflowReturn(RETRYING, delaySeconds, reason, detail);
    }

    public int getKind()
    {
        return this.kind;
    }

    /** The count, time-out (minutes) or delay (seconds) given with the return. */
    public int getValue()
    {
        return this.value;
    }

    public String getReason()
    {
        return this.reason;
    }

    public Object getDetail()
    {
        return this.detail;
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof WorkflowReturn))
        {
            return false;
        }
        WorkflowReturn that = (WorkflowReturn) other;
        return this.kind == that.kind && this.value == that.value;
    }

    public int hashCode()
    {
        return this.kind * 31 + this.value;
    }

    public String toString()
    {
        StringBuilder text = new StringBuilder(KIND_NAMES[this.kind]);
        if (this.value != 0)
        {
            text.append('(').append(this.value).append(')');
        }
        if (this.reason != null)
        {
            text.append(": ").append(this.reason);
        }
        if (this.detail instanceof Throwable)
        {
            text.append(" [").append(this.detail).append(']');
        }
        return text.toString();
    }
}
