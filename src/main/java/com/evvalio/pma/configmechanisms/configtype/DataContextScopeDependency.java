/*
 * Gives, for a data context bean, its product scope as the single Scope dependant. Any other kind
 * of bean yields an empty array.
 */
package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.DataContextBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class DataContextScopeDependency implements ConfigTypeDependency
{

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependants(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
     */
    public VersionBean[] getDependants(ConfigBean bean)
    {
        if (!(bean instanceof DataContextBean))
        {
            // return an empty list if the bean is not a data context
            return new VersionBean[0];
        }

        DataContextBean contextBean = (DataContextBean) bean;

        // Always one entry, whatever the bean holds, so a context without a product scope yields a
        // length-1 array holding null. Despite the variable name, this entry is the scope, not an
        // area.
        VersionBean[] areas =
            {
                contextBean.getProductScope() 
                };
        return areas;
    }

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependantClassification()
     */
    public String getDependantClassification()
    {
        return "Scope";
    }

}
