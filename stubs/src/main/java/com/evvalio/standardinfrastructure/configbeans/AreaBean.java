// Replacement for the config bean of the outside type Area, which the framework's
// Area.constructConfigBean() answers; written for this project's import and export.
package com.evvalio.standardinfrastructure.configbeans;

/**
 * Config bean of an Area of a Scope: the header's id is the area's name, its scopeName the scope's name.
 */
public class AreaBean extends HeaderConfigBean {

    private static final long serialVersionUID = 1L;

    /** Classification of this bean. */
    public static final String classification = "Area";

    public AreaBean() {
    }

    public AreaBean(VersionHeaderBean header) {
        super(header);
    }

    public String getClassification() {
        return classification;
    }

    public Object clone() {
        return CloneHelper.cloneConfigBean(new AreaBean(), this);
    }
}
