/*
 * Replacement for the outside type com.oroinc.io.Util,
 * written from its callers in this project; hands on to commons-net.
 */
package com.oroinc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class Util
{
    private Util()
    {
    }

    /** Copies the whole source to the destination (neither is closed); answers the byte count. */
    public static long copyStream(InputStream source, OutputStream destination) throws IOException
    {
        try
        {
            return org.apache.commons.net.io.Util.copyStream(source, destination);
        }
        catch (org.apache.commons.net.io.CopyStreamException e)
        {
            throw e.getIOException() != null ? e.getIOException() : e;
        }
    }
}
