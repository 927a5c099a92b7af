/*
 * Gives, for an application bean, the sourced functions it lists, reported under the
 * SourcedFunction classification. Any other kind of bean yields an empty array.
 */
package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.ApplicationBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class ApplicationSourcedFunctionDependency implements ConfigTypeDependency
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
        ApplicationBean applicationBean = (ApplicationBean) bean;
        // The getter's array is returned as it is, with no copy, filtering or null check, so its
        // length and order are the application's own.
        return applicationBean.getSourcedFunctions();
    }

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependantClassification()
     */
    public String getDependantClassification()
    {
        return "SourcedFunction";
    }

}
