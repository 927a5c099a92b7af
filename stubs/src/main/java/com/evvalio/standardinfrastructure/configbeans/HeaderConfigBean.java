// Replacement for the header-holding part that the outside framework's own config beans (Scope, Area,
// Configuration, SecurityDataSet) share; written for this project's import and export.
package com.evvalio.standardinfrastructure.configbeans;

/**
 * A config bean that is its header and nothing more (plus what a subclass adds): the id, version,
 * scope name and command are the header's. Subclasses give their classification and clone.
 */
public abstract class HeaderConfigBean implements ConfigBean {

    private static final long serialVersionUID = 1L;

    private VersionHeaderBean header;

    protected HeaderConfigBean() {
    }

    protected HeaderConfigBean(VersionHeaderBean header) {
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

    public int getCommand() {
        return header.getCommand();
    }

    /** @return a copy of this bean with a header of its own */
    public abstract Object clone();
}
