// Replacement for the outside type com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configbeans;

/**
 * Builds the VersionBean that refers to a config bean.
 */
public class VersionBeanHelper {

    /**
     * @param bean the config bean
     * @return a reference (scope, id, version, classification and the header's order) to it
     */
    public static VersionBean createVersionBean(ConfigBean bean) {
        VersionBean vb = new VersionBean(bean.getScopeName(), bean.getId(), bean.getVersion(), bean.getClassification());
        if (bean.getHeader() != null) {
            vb.setOrder(bean.getHeader().getOrder());
        }
        return vb;
    }
}
