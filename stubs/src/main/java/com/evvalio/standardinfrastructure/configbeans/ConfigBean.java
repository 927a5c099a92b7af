// Replacement for the outside type com.evvalio.standardinfrastructure.configbeans.ConfigBean,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configbeans;

import java.io.Serializable;

/**
 * A configuration object in transport form: a header (id, version, scope, area, command ...)
 * plus the fields of its type. The twelve PMA beans implement it.
 */
public interface ConfigBean extends Cloneable, Serializable {

    /** @return the version header of this bean */
    VersionHeaderBean getHeader();

    /** @param header the version header of this bean */
    void setHeader(VersionHeaderBean header);

    /** @return the id (name) of the configuration object */
    String getId();

    /** @return the version of the configuration object */
    String getVersion();

    /** @return the name of the scope the object belongs to */
    String getScopeName();

    /** @return the classification (type name) of the bean */
    String getClassification();

    /** @return the import command: 1 new, 2 emergency edit, 3 modify info fields, 4 discontinue */
    int getCommand();

    /** @return a copy of this bean */
    Object clone() throws CloneNotSupportedException;
}
