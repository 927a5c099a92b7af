// Replacement for the config bean of the outside type Scope, which the framework's
// Scope.constructConfigBean() answers; written for this project's import and export.
package com.evvalio.standardinfrastructure.configbeans;

/**
 * Config bean of a Scope (issuer): the header's id is the scope's name; its scopeName is the same name.
 */
public class ScopeBean extends HeaderConfigBean {

    private static final long serialVersionUID = 1L;

    /** Classification of this bean. */
    public static final String classification = "Scope";

    public ScopeBean() {
    }

    public ScopeBean(VersionHeaderBean header) {
        super(header);
    }

    public String getClassification() {
        return classification;
    }

    public Object clone() {
        return CloneHelper.cloneConfigBean(new ScopeBean(), this);
    }
}
