/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.appconfig.AppConfig,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.appconfig;

import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The application's bean registry: answers the shared objects that the code asks for by name.
 * The project asks only for "sessionManager_pma" (the one AffinaTOPLinkSessionManager).
 */
public class AppConfig {

    /** Name of the PMA database session manager bean. */
    private static final String PMA_SESSION_MANAGER = "sessionManager_pma";

    private static final Map<String, Object> beans = new HashMap<String, Object>();

    private AppConfig() {
    }

    /**
     * The bean of that name; throws IllegalArgumentException when there is none.
     */
    public static synchronized Object getBean(String name) {
        Object bean = beans.get(name);
        if (bean == null && PMA_SESSION_MANAGER.equals(name)) {
            bean = AffinaTOPLinkSessionManager.getInstance();
            beans.put(name, bean);
        }
        if (bean == null) {
            throw new IllegalArgumentException("no bean named '" + name + "'");
        }
        return bean;
    }
}
