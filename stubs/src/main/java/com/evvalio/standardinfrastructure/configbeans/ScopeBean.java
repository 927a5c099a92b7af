// Replacement for the config bean of the outside type Scope, which the framework's
// Scope.constructConfigBean() answers; written for this project's import and export.
package com.evvalio.standardinfrastructure.configbeans;

/**
 * Config bean of a Scope (issuer): the header's id is the scope's name; its scopeName is the same name.
 */
public class ScopeBean implements ConfigBean {

    private static final long serialVersionUID = 1L;

    /** Classification of this bean. */
    public static final String classification = "Scope";

    private VersionHeaderBean header;

    public ScopeBean() {
    }

    public ScopeBean(VersionHeaderBean header) {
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
        ScopeBean copy = new ScopeBean();
        return CloneHelper.cloneConfigBean(copy, this);
    }
}
