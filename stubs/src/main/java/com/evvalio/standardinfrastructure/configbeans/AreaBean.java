// Replacement for the config bean of the outside type Area, which the framework's
// Area.constructConfigBean() answers; written for this project's import and export.
package com.evvalio.standardinfrastructure.configbeans;

/**
 * Config bean of an Area of a Scope: the header's id is the area's name, its scopeName the scope's name.
 */
public class AreaBean implements ConfigBean {

    private static final long serialVersionUID = 1L;

    /** Classification of this bean. */
    public static final String classification = "Area";

    private VersionHeaderBean header;

    public AreaBean() {
    }

    public AreaBean(VersionHeaderBean header) {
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
        AreaBean copy = new AreaBean();
        return CloneHelper.cloneConfigBean(copy, this);
    }
}
