// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.VersionBeanVisitor,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

/**
 * Picks out references of a config bean for a rule.
 */
public abstract class VersionBeanVisitor {

    /**
     * @param bean the bean
     * @return the references to check (an empty array when there are none)
     */
    public abstract VersionBean[] visit(ConfigBean bean);
}
