/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.utilities.FTPDisconnectedThreadsController,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the threads that wait while the FTP connection is being re-established. The list is
 * shared by all instances (callers make a new controller each time). A waiting thread is woken by
 * an interrupt, so addThread ends with an InterruptedException, which the callers treat as
 * "resume".
 */
public class FTPDisconnectedThreadsController
{
    private static final List<Thread> WAITING = new ArrayList<Thread>();

    /**
     * Adds the thread to the waiting threads. When it is the calling thread, blocks until
     * notifyAllThreads (or another interrupt) wakes it.
     */
    public void addThread(Thread thread) throws InterruptedException
    {
        synchronized (WAITING)
        {
            WAITING.add(thread);
            if (thread != Thread.currentThread())
            {
                return;
            }
            try
            {
                while (true)
                {
                    WAITING.wait();
                }
            }
            finally
            {
                WAITING.remove(thread);
            }
        }
    }

    /** Wakes every waiting thread. */
    public void notifyAllThreads()
    {
        synchronized (WAITING)
        {
            for (Thread thread : new ArrayList<Thread>(WAITING))
            {
                thread.interrupt();
            }
            WAITING.clear();
        }
    }
}
