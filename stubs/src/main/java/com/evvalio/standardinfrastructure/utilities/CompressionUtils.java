/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.utilities.CompressionUtils,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses and decompresses byte arrays in the GZIP format (java.util.zip).
 * Data that is not GZIP data makes decompress throw an IOException.
 */
public final class CompressionUtils
{
    private CompressionUtils()
    {
    }

    /** The GZIP compressed form of the data; null gives null. */
    public static byte[] compress(byte[] data) throws IOException
    {
        if (data == null)
        {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.max(32, data.length / 2));
        GZIPOutputStream zip = new GZIPOutputStream(bytes);
        try
        {
            zip.write(data);
        }
        finally
        {
            zip.close();
        }
        return bytes.toByteArray();
    }

    /** The data that compress was given; null gives null. */
    public static byte[] decompress(byte[] data) throws IOException
    {
        if (data == null)
        {
            return null;
        }
        InputStream zip = new GZIPInputStream(new ByteArrayInputStream(data));
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length * 2);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = zip.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
        finally
        {
            zip.close();
        }
    }
}
