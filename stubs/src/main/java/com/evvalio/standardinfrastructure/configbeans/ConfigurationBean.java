// Replacement for the config bean of the outside type Configuration, which the framework's
// Configuration.constructConfigBean() answers; written for this project's import and export.
package com.evvalio.standardinfrastructure.configbeans;

/**
 * Config bean of a Configuration (a named, versioned set of configuration objects of a scope).
 */
public class ConfigurationBean extends HeaderConfigBean {

    private static final long serialVersionUID = 1L;

    /** Classification of this bean. */
    public static final String classification = "Configuration";

    public ConfigurationBean() {
    }

    public ConfigurationBean(VersionHeaderBean header) {
        super(header);
    }

    public String getClassification() {
        return classification;
    }

    public Object clone() {
        return CloneHelper.cloneConfigBean(new ConfigurationBean(), this);
    }
}
