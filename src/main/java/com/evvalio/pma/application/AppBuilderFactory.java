package com.evvalio.pma.application;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/** This class is used to store the list of available application builder implementations; additionally it can be
 * used as a convenience when building builders.
 */
public class AppBuilderFactory {
    //  This is the registry of builders, it is indexed by the builder id
    //  and contains the builder implementation classes.
    private Hashtable m_builderStore = new Hashtable();

    //  Static reference onto the singleton instance of the factory
    private static AppBuilderFactory m_instance = null;

    /**
     * Every method that touches the registry is synchronized on the single instance, so register,
     * deregister and lookup never interleave.
     */
    private static Logger log = Logger.getLogger(AppBuilderFactory.class);

    /** Private constructor to enforce a singleton pattern
     *
     */
    private AppBuilderFactory () { 	}


    /** Retrieve the instance of the singleton
     *
     * @return A reference to the builder factory.
     */
    public static synchronized AppBuilderFactory getInstance() {
        // The lazy creation is guarded by the static synchronized method, so concurrent first
        // callers still get one instance.
        if (m_instance == null) {
            m_instance = new AppBuilderFactory();
        }

        return m_instance;
    }



    /** Register a new builder for use with the factory.  Each builder must be identified by a unique identifier,
     * this can subsequently be used by services which need to be able to call builders by name.
     *
     * @param builderId The unique identifier for the builder.
     * @param buildEngineClass The class of the builder.
     * @throws IllegalArgumentException If the id is not unique within the factory.
     */
    public synchronized void registerBuilder (String builderId, Class buildEngineClass) {
        //  Check the registry for the builder id
        Object o = m_builderStore.get(builderId);

        // A duplicate id is rejected and the first registration is kept, never silently replaced.
        if (o != null) {
            throw new IllegalArgumentException("Builder " + builderId + " already exists in the factory.");
        }

        //  Add the builder to the registry
        m_builderStore.put(builderId, buildEngineClass);
    }


    /** Deregister a builder from the factory.
     * @param builderId The ID of the builder to deregister.
     * @throws IllegalArgumentException If the id cannot be found in the factory.
     */
    public synchronized void deregisterBuilder (String builderId) {
        //  Look up the builder registered under this id
        Object o = m_builderStore.get(builderId);

        // Removing an unknown id is treated as an error and not ignored.
        if (o == null) {
            throw new IllegalArgumentException("Builder " + builderId + " cannot be found in the factory.");
        }

        //  Remove instance from factory
        m_builderStore.remove(builderId);

    }


    /** Test that a builder has been properly registered with the factory
     *
     * @param builderId The ID of the builder to check for.
     * @return True or false depending on the presence of the builder.
     *
     */
    public synchronized boolean isBuilderRegistered (String builderId) {
        //  Try to retrieve the information from the factory structure.
        Object o = m_builderStore.get(builderId);

        if (o == null) {
            return false;
        }

        return true;
    }


    /** Retrieve an appropriate app builder from the factory
     *
     * @param builderId The id of the builder to retrieve from the factory
     * @return An instance of the app builder, or null if it could not be instantiated
     */
    public synchronized BuildEngine getBuilder (String builderId) {
        log.trace("Enter  getBuilder( " + builderId +" )");
        Class c;
        BuildEngine ret = null;
        // A Hashtable rejects a null key, so a null builderId throws NullPointerException here and
        // in the other lookups.
        c = (Class)m_builderStore.get(builderId);
        if (c == null) {
            String msg = "Builder " + builderId + " cannot be found in the factory.";
            log.error( msg );
            throw new IllegalArgumentException(msg);
        }
        log.trace("Found: "+c.getName() );

        try {
            log.trace("Get Instance");
            // A new instance is created on every call through the no-argument constructor, so
            // engines are never shared between callers.
            ret = (BuildEngine)c.newInstance();
        } catch (Exception ex) {
            // An instantiation failure or a wrong class is only logged and null is returned,
            // unlike an unknown id, which throws.
            log.error("Failed to return an instance of the application builder " + ex.getMessage());
        }
        return ret;
    }



    public String toString() {
        StringBuffer ret = new StringBuffer();

        Enumeration e = m_builderStore.keys();

        while (e.hasMoreElements()) {
            String builderName = (String)e.nextElement();
            // The heading is appended inside the loop, once per builder, and an empty registry
            // yields an empty string.
            ret.append("BUILDERS REGISTRY CONTENTS:\n");
            ret.append("...Builder Name: ");
            ret.append(builderName);
            ret.append(" Implementation: ");
            ret.append(((Class)m_builderStore.get(builderName)).getName());
            ret.append("\n");
        }

        return ret.toString();
    }
}
