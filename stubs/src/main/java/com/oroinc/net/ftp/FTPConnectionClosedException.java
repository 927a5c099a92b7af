/*
 * Replacement for the outside type com.oroinc.net.ftp.FTPConnectionClosedException,
 * written from its callers in this project.
 */
package com.oroinc.net.ftp;

import java.io.IOException;

/**
 * Thrown when the FTP server closes the connection (or the connection cannot be used).
 */
public class FTPConnectionClosedException extends IOException
{
    private static final long serialVersionUID = 1L;

    public FTPConnectionClosedException(String message)
    {
        super(message);
    }
}
