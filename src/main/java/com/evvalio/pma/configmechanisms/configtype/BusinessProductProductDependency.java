/*
 * Gives, for a business product bean, its test product as the single dependant, reported under the
 * PMAProduct classification. Any other kind of bean yields an empty array.
 */
package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.BusinessProductBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class BusinessProductProductDependency implements ConfigTypeDependency
{

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependants(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
     */
    public VersionBean[] getDependants(ConfigBean bean)
    {
    	if (!(bean instanceof BusinessProductBean)) {
    		return new VersionBean[0];
    	}

    	BusinessProductBean amiBean = (BusinessProductBean) bean;

    	// For a business product the result always has exactly one entry, even when no test
    	// product is set, in which case that entry is null.
    	return new VersionBean[]{ amiBean.getTestProduct() };
        
    }

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependantClassification()
     */
	public String getDependantClassification() {
		return "PMAProduct";	
	}

}
