// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

/**
 * A kind of reference from the beans of one config type to objects of another config type.
 * Import orders the types so that the referenced type comes first.
 */
public interface ConfigTypeDependency {

    /**
     * @param bean the bean whose references are wanted
     * @return the references of this kind that the bean holds (never null; may contain null)
     */
    VersionBean[] getDependants(ConfigBean bean);

    /** @return the classification of the referenced objects */
    String getDependantClassification();
}
