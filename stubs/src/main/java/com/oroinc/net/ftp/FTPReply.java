/*
 * Replacement for the outside type com.oroinc.net.ftp.FTPReply,
 * written from its callers in this project; hands on to commons-net.
 */
package com.oroinc.net.ftp;

/**
 * FTP reply code helpers.
 */
public final class FTPReply
{
    private FTPReply()
    {
    }

    /** True for a 2xx reply. */
    public static boolean isPositiveCompletion(int reply)
    {
        return org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(reply);
    }
}
