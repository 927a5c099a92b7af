// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.configtype.ScopeDependency,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms.configtype;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

/**
 * Dependency of any config bean on the scope the bean belongs to (header scopeName).
 */
public class ScopeDependency implements ConfigTypeDependency {

    public VersionBean[] getDependants(ConfigBean bean) {
        VersionHeaderBean header = bean.getHeader();
        if (header == null || header.getScopeName() == null || bean instanceof ScopeBean) {
            return new VersionBean[0];
        }
        return new VersionBean[] { new VersionBean(header.getScopeName(), header.getScopeName(), "", "Scope") };
    }

    public String getDependantClassification() {
        return "Scope";
    }
}
