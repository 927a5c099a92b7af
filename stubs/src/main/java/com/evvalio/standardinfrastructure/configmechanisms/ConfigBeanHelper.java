// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.ConfigBeanHelper,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;

import java.util.ArrayList;

/**
 * Small helpers for lists of config beans.
 */
public class ConfigBeanHelper {

    /**
     * @param beans a list of ConfigBeans
     * @return the list as an array
     */
    public static ConfigBean[] createConfigBeanArray(ArrayList beans) {
        return (ConfigBean[]) beans.toArray(new ConfigBean[beans.size()]);
    }
}
