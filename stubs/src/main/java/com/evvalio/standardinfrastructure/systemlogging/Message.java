/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.systemlogging.Message,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.systemlogging;

import org.apache.log4j.Logger;

/**
 * Static system logging facade. Every call hands on to log4j 1.2, through one logger per kind of
 * message, so that the log4j configuration can route alarms, errors, events, progress and trace
 * separately ("SystemLog.alarm", "SystemLog.error", ...; all below "SystemLog").
 */
public final class Message
{
    private static final Logger ALARM = Logger.getLogger("SystemLog.alarm");
    private static final Logger ERROR = Logger.getLogger("SystemLog.error");
    private static final Logger EVENT = Logger.getLogger("SystemLog.event");
    private static final Logger PROGRESS = Logger.getLogger("SystemLog.progress");
    private static final Logger TRACE = Logger.getLogger("SystemLog.trace");

    private Message()
    {
    }

    /** An operator alarm: logged at ERROR level, marked as alarm. */
    public static void alarm(String text)
    {
        ALARM.error("ALARM: " + text);
    }

    /** An operator alarm with its cause (a Throwable, or any other object, which is appended). */
    public static void alarm(String text, Object cause)
    {
        if (cause instanceof Throwable)
        {
            ALARM.error("ALARM: " + text, (Throwable) cause);
        }
        else
        {
            ALARM.error("ALARM: " + text + " " + cause);
        }
    }

    /** An error. */
    public static void error(String text)
    {
        ERROR.error(text);
    }

    /** An error with its cause (a Throwable, or any other object, which is appended). */
    public static void error(String text, Object cause)
    {
        if (cause instanceof Throwable)
        {
            ERROR.error(text, (Throwable) cause);
        }
        else
        {
            ERROR.error(text + " " + cause);
        }
    }

    /** A business event: logged at INFO level. */
    public static void event(String text)
    {
        EVENT.info(text);
    }

    /** A progress note: logged at INFO level. */
    public static void progressMessage(String text)
    {
        PROGRESS.info(text);
    }

    /** A trace line: logged at TRACE level. */
    public static void trace(String text)
    {
        TRACE.trace(text);
    }
}
