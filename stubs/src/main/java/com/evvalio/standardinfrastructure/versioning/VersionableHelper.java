// Replacement for the outside type com.evvalio.standardinfrastructure.versioning.VersionableHelper,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.VersionBean;

/**
 * Builds the VersionBean that refers to a Configuration.
 */
public class VersionableHelper {

    /**
     * @return (scope name, id, version, "Configuration"); empty strings for a null configuration
     */
    public static VersionBean createVersionBean(Configuration config) {
        if (config == null) {
            return new VersionBean("", "", "", Configuration.getVersionClassification());
        }
        return new VersionBean(config.getScope() == null ? "" : config.getScope().getName(), config.getId(),
                config.getVersion(), Configuration.getVersionClassification());
    }
}
