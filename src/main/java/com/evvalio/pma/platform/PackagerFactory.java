package com.evvalio.pma.platform;

import com.evvalio.pma.extension.ExtensionException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stores the Packagers that are linked to the PMA platform.
 */
public class PackagerFactory
{
    // an internal table
    private Hashtable m_packagerStore = new Hashtable();

    // an instance of this class
    private static PackagerFactory m_instance = null;

    /**
     * The constructor is private so getInstance is the only way to obtain the factory.
     */
    private PackagerFactory()
    {
    }


    /**
     * Gets an instance of the Factory: if one does not already exist, it will be created.
     * @return one and only one instance
     */
    public static synchronized PackagerFactory getInstance()
    {
        // Creation is lazy and the method is synchronized, so two threads calling at once cannot
        // make two factories.
        if (m_instance == null)
        {
            // make a new instance
            m_instance = new PackagerFactory();
        }
        return m_instance;
    }

    /**
     * Registers a Packager in the Factory
     * @param packagerId A unique name for the Packager that allows it to be accessed
     * by other parts of the platform.
     * @param packagerClass The java Class of the Packager implementation.
     * @throws Error.ILLEGAL_ARGUMENT_EXCEPTION if the class is already present in the factory.
     */
    public synchronized void registerPackager(String packagerId,
                                               Class packagerClass)
    {
        // Ids must be unique: a second registration under the same id throws instead of replacing
        // the class. A null id would make the Hashtable throw NullPointerException.
        if (m_packagerStore.get(packagerId) != null)
        {
            throw new IllegalArgumentException("Packager " + packagerId + " already exists in the factory.");
        }
        // The class is stored, not an instance, so every getPackager call builds a fresh object.
        m_packagerStore.put(packagerId, packagerClass);
    }

    /**
     * Deregisters a Packager in the Factory
     * @param packagerId A unique name for the Packager that allows it to be accessed
     * by other parts of the platform.
     * @throws Error.ILLEGAL_ARGUMENT_EXCEPTION if the class cannot be found in the factory.
     */
    public synchronized void deregisterPackager(String packagerId)
    {
    	// An unknown id throws rather than being ignored, so callers can tell a missed
    	// deregistration from a successful one.
    	Object packagerClass = m_packagerStore.get(packagerId);
    	
    	if (packagerClass == null)
        {
            throw new IllegalArgumentException("Packager " + packagerId + " cannot be found in the factory.");
        }
        m_packagerStore.remove(packagerId);
    }
    
    
    /**
     * Tests if a Packager is registered in the factory
     * @param packagerName A unique name for the Packager
     * @return true if the Packager is registered, false otherwise
     */
    public synchronized boolean isPackagerRegistered(String packagerName)
    {
        Object obj = m_packagerStore.get(packagerName);

        // Hashtable never holds null values, so a non-null lookup result means the id is
        // registered.
        return (obj == null) ? false : true;
    }

    /**
     * Returns a new instance of the Packager by name.
     * @param packagerId A unique name for the Packager
     * @return An instance of the Packager given by the name; the shared Packager.nopPackager if no packager name is given
     * @throws ExtensionException if something goes wrong during the instantiation.
     * @throws Error.ILLEGAL_ARGUMENT_EXCEPTION if the class does not exist in the factory.
     */
    public synchronized Packager getPackager(String packagerId)
    throws ExtensionException 
    {
        // try and find the Packager in the repository of registered Packagers
    	Packager packager = null;
    	
    	// A null or empty id is not an error; it selects the shared no-op packager instead of a
    	// registered one.
    	if((packagerId != null) && !packagerId.equals("")) {   		
    		Class packagerClass = (Class) m_packagerStore.get(packagerId);
    		
	        // A non-empty id that was never registered throws IllegalArgumentException, which is
	        // unchecked and not wrapped in ExtensionException.
	        if (packagerClass == null) 
	        {
	            throw new IllegalArgumentException("Packager " + packagerId + " cannot be found in the factory.");
	        }
	        
	        try
	        {
	            // newInstance needs an accessible no-argument constructor; without one,
	            // instantiation fails and is reported as ExtensionException.
	            packager = (Packager)packagerClass.newInstance();
	        }
	        catch (InstantiationException e)
	        {
	            // Only the exception's text is kept in the message; the original exception is not
	            // attached as a cause.
	            throw new ExtensionException("Failed to instantiate Packager called [" + packagerId + "]: " + e);
	        }
	        catch (IllegalAccessException e)
	        {
	            throw new ExtensionException("Failed to instantiate Packager called [" + packagerId + "]: " + e);
	        }
    	} else {
    		// otherwise use the no-operation packager
    		packager = Packager.nopPackager;
    	}
        
        return packager;
    }


    public String toString ()
    {
        StringBuffer ret = new StringBuffer ();
        // Hashtable key order is not defined, so entries may be listed in any order.
        Enumeration packagers = m_packagerStore.keys ();

        while (packagers.hasMoreElements ())
        {
            String packagerName = (String) packagers.nextElement ();

            // The header is appended inside the loop, so it repeats before every entry, and an
            // empty registry gives an empty string.
            ret.append ("PACKAGER REGISTRY CONTENTS:\n");
            ret.append ("...Packager Name: ");
            ret.append (packagerName);
            ret.append (" Implementation: ");
            // Every value is a Class, because registerPackager is the only method that adds
            // entries.
            ret.append (((Class) m_packagerStore.get (packagerName)).getName ());
            ret.append ("\n");
        }

        return ret.toString ();
    }

}
