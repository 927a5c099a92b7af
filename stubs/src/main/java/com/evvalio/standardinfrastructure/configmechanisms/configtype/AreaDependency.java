// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.configtype.AreaDependency,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms.configtype;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

/**
 * Dependency of any config bean on the area the bean belongs to (header areaName within scopeName).
 */
public class AreaDependency implements ConfigTypeDependency {

    public VersionBean[] getDependants(ConfigBean bean) {
        VersionHeaderBean header = bean.getHeader();
        if (header == null || header.getAreaName() == null || header.getAreaName().length() == 0
                || bean instanceof AreaBean || bean instanceof ScopeBean) {
            return new VersionBean[0];
        }
        return new VersionBean[] { new VersionBean(header.getScopeName(), header.getAreaName(), "", "Area") };
    }

    public String getDependantClassification() {
        return "Area";
    }
}
