// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.DbStore,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

/**
 * The database side of config types: applies config beans to the persistent objects (in the
 * current unit of work) and reads persistent objects back as config beans.
 */
public interface DbStore {

    /** Applies each bean in turn (see {@link #apply(ConfigBean)}). */
    void apply(ConfigBean[] beans) throws IllegalConstructionException, DuplicateVersionException;

    /** Applies the bean's header command (1 new, 2 emergency edit, 3 modify info fields, 4 discontinue). */
    void apply(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException;

    /** @return all objects of the classification in the named scope */
    ConfigBean[] locate(String scopeName, String classification)
            throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException;

    /** @return all objects (all versions) of the classification */
    ConfigBean[] locateAll(String classification)
            throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException;

    /** @return the object the reference names, or null when there is none */
    ConfigBean locateOne(VersionBean versionBean)
            throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException;
}
