/*
 * Gives, for an application bean, the platforms it is newly compatible with, reported under the
 * PlatformType classification. Any other kind of bean yields an empty array.
 */
package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.ApplicationBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class ApplicationPlatformDependency implements ConfigTypeDependency
{

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependants(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
     */
    public VersionBean[] getDependants(ConfigBean bean)
    {
        if (!(bean instanceof ApplicationBean))
        {
            // return an empty list if the bean is not an application
            return new VersionBean[0];
        }
        ApplicationBean appBean = (ApplicationBean) bean;
        // The array from the getter is passed on without a copy or a null check, so whatever the
        // application holds, including null, is what the caller receives.
        return appBean.getNewPlatformsCompatibleWith();
    }

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependantClassification()
     */
    public String getDependantClassification()
    {
        return "PlatformType";      
    }

}
