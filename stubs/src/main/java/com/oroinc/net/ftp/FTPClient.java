/*
 * Replacement for the outside type com.oroinc.net.ftp.FTPClient,
 * written from its callers in this project; hands on to commons-net's FTPClient.
 */
package com.oroinc.net.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * FTP client. Every call hands on to org.apache.commons.net.ftp.FTPClient; its
 * FTPConnectionClosedException is turned into this package's one. connect(host) uses the port
 * named by the system property pma.ftp.port (default 21).
 */
public class FTPClient
{
    /** System property with the port that connect(String) uses. */
    private static final String PORT_PROPERTY = "pma.ftp.port";

    private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

    public FTPClient()
    {
        // Unlike the library class, whose default port is fixed at 21, this stub reads the default
        // from the pma.ftp.port system property, so connect(host) can use another port; 21 applies
        // only when the property is unset or not a number.
        client.setDefaultPort(Integer.getInteger(PORT_PROPERTY, 21).intValue());
    }

    public void connect(String host) throws SocketException, IOException
    {
        call(() -> {
            client.connect(host);
            return null;
        });
    }

    public void connect(String host, int port) throws SocketException, IOException
    {
        call(() -> {
            client.connect(host, port);
            return null;
        });
    }

    public void disconnect() throws IOException
    {
        client.disconnect();
    }

    public boolean isConnected()
    {
        return client.isConnected();
    }

    public int getReplyCode()
    {
        return client.getReplyCode();
    }

    public String getReplyString()
    {
        return client.getReplyString();
    }

    public boolean login(String user, String password) throws IOException
    {
        return call(() -> client.login(user, password));
    }

    public boolean logout() throws IOException
    {
        return call(() -> client.logout());
    }

    public boolean changeWorkingDirectory(String directory) throws IOException
    {
        return call(() -> client.changeWorkingDirectory(directory));
    }

    public boolean makeDirectory(String directory) throws IOException
    {
        return call(() -> client.makeDirectory(directory));
    }

    public boolean removeDirectory(String directory) throws IOException
    {
        return call(() -> client.removeDirectory(directory));
    }

    public boolean deleteFile(String fileName) throws IOException
    {
        return call(() -> client.deleteFile(fileName));
    }

    /** The names the server lists for the path, or null when the listing fails. */
    public String[] listNames(String path) throws IOException
    {
        return call(() -> client.listNames(path));
    }

    /** 0 = ASCII, 2 = binary (the FTP.ASCII_FILE_TYPE / FTP.BINARY_FILE_TYPE values). */
    public boolean setFileType(int fileType) throws IOException
    {
        return call(() -> client.setFileType(fileType));
    }

    /** A stream that writes the file on the server, or null when the server refuses. */
    public OutputStream storeFileStream(String fileName) throws IOException
    {
        return call(() -> client.storeFileStream(fileName));
    }

    /** A stream that reads the file from the server, or null when the server refuses. */
    public InputStream retrieveFileStream(String fileName) throws IOException
    {
        return call(() -> client.retrieveFileStream(fileName));
    }

    /** Reads the server's reply that ends a stream transfer; true when it is positive. */
    public boolean completePendingCommand() throws IOException
    {
        return call(() -> client.completePendingCommand());
    }

    /** A call on commons-net's client. */
    private interface Call<T>
    {
        T run() throws IOException;
    }

    /** Makes the call, turning commons-net's FTPConnectionClosedException into this package's one. */
    private static <T> T call(Call<T> call) throws IOException
    {
        try
        {
            return call.run();
        }
        catch (org.apache.commons.net.ftp.FTPConnectionClosedException e)
        {
            FTPConnectionClosedException result = new FTPConnectionClosedException(e.getMessage());
            result.initCause(e);
            throw result;
        }
    }
}
