/*
 * Gives, for a full component specification bean, its platform type as the single PlatformType
 * dependant. Any other kind of bean yields an empty array.
 */
package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.FullComponentSpecificationBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class FCSPlatformDependency implements ConfigTypeDependency
{

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependants(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
     */
    public VersionBean[] getDependants(ConfigBean bean)
    {
        if (!(bean instanceof FullComponentSpecificationBean))
        {
            // return an empty list if the bean is not an FCS
            return new VersionBean[0];
        }
        FullComponentSpecificationBean fcsBean = (FullComponentSpecificationBean) bean;
        // Exactly one entry for every specification bean, and a platform type that is not set is
        // kept as a null entry rather than giving an empty array.
        return new VersionBean[]{ fcsBean.getPlatformType() } ;
    }

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependantClassification()
     */
    public String getDependantClassification()
    {
        return "PlatformType";
    }


}
