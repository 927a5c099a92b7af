// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.configtype.ConfigurationDependency,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms.configtype;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

/**
 * Dependency of any config bean on the configuration the bean belongs to (header configuration; an empty id means none).
 */
public class ConfigurationDependency implements ConfigTypeDependency {

    public VersionBean[] getDependants(ConfigBean bean) {
        VersionHeaderBean header = bean.getHeader();
        if (header == null || header.getConfiguration() == null || header.getConfiguration().getId() == null
                || header.getConfiguration().getId().length() == 0) {
            return new VersionBean[0];
        }
        return new VersionBean[] { header.getConfiguration() };
    }

    public String getDependantClassification() {
        return "Configuration";
    }
}
