/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.ejb.utils.BeanProperty,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.ejb.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the bean's environment entries. Without an EJB container, the entries are the
 * properties of the class-path resource /bean.properties (read once).
 */
public final class BeanProperty
{
    /** Class-path resource holding the bean environment entries. */
    private static final String RESOURCE = "/bean.properties";

    private static Properties entries;

    private BeanProperty()
    {
    }

    /** The entry as an int, or the default when it is missing or not a number. */
    public static int getInteger(String name, int defaultValue)
    {
        String value = getEntries().getProperty(name);
        if (value == null)
        {
            return defaultValue;
        }
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    private static synchronized Properties getEntries()
    {
        if (entries == null)
        {
            Properties loaded = new Properties();
            InputStream in = BeanProperty.class.getResourceAsStream(RESOURCE);
            if (in != null)
            {
                try
                {
                    loaded.load(in);
                }
                catch (IOException e)
                {
                    // unreadable entries count as missing
                }
                finally
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                        // nothing to do
                    }
                }
            }
            entries = loaded;
        }
        return entries;
    }
}
