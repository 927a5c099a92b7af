/*
 * Gives, for an operation extension profile bean, the operation it supports as the single
 * CardOperation dependant. Any other kind of bean yields an empty array.
 */
package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.OperationExtensionProfileBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class OperationExtensionProfileCardOperationDependency implements ConfigTypeDependency
{

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependants(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
     */
    public VersionBean[] getDependants(ConfigBean bean)
    {
        if (!(bean instanceof OperationExtensionProfileBean))
        {
            // return an empty list if the bean is not an operation extension profile
            return new VersionBean[0];
        }
        OperationExtensionProfileBean opExtProfBean = (OperationExtensionProfileBean) bean;
        
        VersionBean supportedOperation = opExtProfBean.getSupportedOperation();
        // The array is sized to one and filled without a null check, so a profile with no
        // supported operation yields a one-entry array holding null rather than an empty array.
        VersionBean[] ret = new VersionBean[1];                
		ret[0] = supportedOperation;
        
        return ret; 
    }

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependantClassification()
     */
    public String getDependantClassification()
    {
        return "CardOperation";
    }

}
