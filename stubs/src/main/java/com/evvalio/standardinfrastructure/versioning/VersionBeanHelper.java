// Replacement for the outside type com.evvalio.standardinfrastructure.versioning.VersionBeanHelper,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

/**
 * Builds the VersionBean (scope name, id, version, classification) that refers to a versioned
 * object.
 */
public class VersionBeanHelper {

    /**
     * @param obj a Versionable, a Configuration or a ConfigBean
     * @return the reference to it, or null for null
     */
    public static VersionBean createVersionBean(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Versionable) {
            Versionable v = (Versionable) obj;
            String scopeName = v.getArea() == null ? null : v.getArea().getScope().getName();
            return new VersionBean(scopeName, v.getId(), v.getVersion(), v.getClassification());
        }
        if (obj instanceof Configuration) {
            return VersionableHelper.createVersionBean((Configuration) obj);
        }
        if (obj instanceof ConfigBean) {
            return com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper.createVersionBean((ConfigBean) obj);
        }
        throw new IllegalArgumentException("Not a versioned object: " + obj.getClass().getName());
    }
}
