/*
 * Lists, for a data context bean, the six areas it refers to as its Area dependants. Any other
 * kind of bean yields an empty array.
 */
package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.DataContextBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class DataContextAreaDependency implements ConfigTypeDependency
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

        // The order is fixed: account, bill, card and request, cardholder, security data, SLA. The
        // length is always six, and an area that is not set appears as null rather than being left
        // out. The trailing comma adds no element.
        VersionBean[] areas =
            {
                contextBean.getAccountArea(), 
                contextBean.getBillArea(), 
                contextBean.getCardAndRequestArea(), 
                contextBean.getCardholderArea(),
                contextBean.getSecurityDataArea(),
                contextBean.getSLAArea(), 
                };
        return areas;
    }

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependantClassification()
     */
    public String getDependantClassification()
    {
        return "Area";
    }

}
