// Replacement for the outside type com.evvalio.standardinfrastructure.ruleengine.DateVisitor,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;

import java.util.Date;

/**
 * Picks out the validity period of a config bean for a rule.
 */
public abstract class DateVisitor {

    /** @return the first day the bean's object is valid */
    public abstract Date getValidFrom(ConfigBean bean);

    /** @return the last day the bean's object is valid */
    public abstract Date getValidTo(ConfigBean bean);
}
