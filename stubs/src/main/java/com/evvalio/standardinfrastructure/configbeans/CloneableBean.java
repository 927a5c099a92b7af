// Replacement for the outside type com.evvalio.standardinfrastructure.configbeans.CloneableBean,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configbeans;

import java.io.Serializable;

/**
 * A part of a config bean that can copy itself (used by CloneHelper.cloneCloneableBeanArray).
 */
public interface CloneableBean extends Cloneable, Serializable {

    /** @return a copy of this bean */
    Object clone() throws CloneNotSupportedException;
}
