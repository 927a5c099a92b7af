/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.distributedworkflow.AdHocProfiler,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import org.apache.log4j.Logger;

/**
 * A named stopwatch: start() and stop() time one piece of work, and stop() logs the elapsed time
 * (log4j logger "AdHocProfiler", DEBUG level).
 */
public class AdHocProfiler
{
    private static final Logger logger = Logger.getLogger(AdHocProfiler.class.getSimpleName());

    private final String name;
    private long startNanos = -1;
    private long elapsedNanos = 0;

    public AdHocProfiler(String name)
    {
        this.name = name;
    }

    public void start()
    {
        this.startNanos = System.nanoTime();
    }

    public void stop()
    {
        if (this.startNanos < 0)
        {
            return;
        }
        this.elapsedNanos += System.nanoTime() - this.startNanos;
        this.startNanos = -1;
        if (logger.isDebugEnabled())
        {
            logger.debug(this.name + " took " + (this.elapsedNanos / 1000000.0) + " ms");
        }
    }
}
