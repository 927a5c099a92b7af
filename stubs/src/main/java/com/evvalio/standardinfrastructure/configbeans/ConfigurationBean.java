// Replacement for the config bean of the outside type Configuration, which the framework's
// Configuration.constructConfigBean() answers; written for this project's import and export.
package com.evvalio.standardinfrastructure.configbeans;

/**
 * Config bean of a Configuration (a named, versioned set of configuration objects of a scope).
 */
public class ConfigurationBean implements ConfigBean {

    private static final long serialVersionUID = 1L;

    /** Classification of this bean. */
    public static final String classification = "Configuration";

    private VersionHeaderBean header;

    public ConfigurationBean() {
    }

    public ConfigurationBean(VersionHeaderBean header) {
        this.header = header;
    }

    public VersionHeaderBean getHeader() {
        return header;
    }

    public void setHeader(VersionHeaderBean header) {
        this.header = header;
    }

    public String getId() {
        return header.getId();
    }

    public String getVersion() {
        return header.getVersion();
    }

    public String getScopeName() {
        return header.getScopeName();
    }

    public String getClassification() {
        return classification;
    }

    public int getCommand() {
        return header.getCommand();
    }

    public String getOrder() {
        return header.getOrder();
    }

    public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException {
        return MergeHelper.merge(cmd, (ConfigBean) clone());
    }

    public Object clone() {
        ConfigurationBean copy = new ConfigurationBean();
        return CloneHelper.cloneConfigBean(copy, this);
    }
}
