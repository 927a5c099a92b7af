/*
 * Reads the common data supply list from the extension profile of any of five bean kinds: product,
 * product part, full component specification, application or platform type. The entries are
 * reported as SourcedFunction dependants. Other bean kinds yield an empty array, and a missing
 * list is normalised to an empty array too.
 */
package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.ApplicationBean;
import com.evvalio.pma.configbeans.FullComponentSpecificationBean;
import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.pma.configbeans.PMAProductPartBean;
import com.evvalio.pma.configbeans.PlatformTypeBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class CommonDataSuplySourcedFunctionDependency implements ConfigTypeDependency
{

	/*
	 * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependants(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
	 */
	public VersionBean[] getDependants(ConfigBean bean)
	{
		// The guard names the same five types as the branches below, so any bean that passes it
		// takes one branch. A bean matching more than one type takes the first match in the order
		// product, part, specification, application, platform type.
		if (!(bean instanceof PMAProductBean) && !(bean instanceof PMAProductPartBean) && !(bean instanceof FullComponentSpecificationBean)
				&& !(bean instanceof ApplicationBean) && !(bean instanceof PlatformTypeBean))
		{
			return new VersionBean[0];
		}

		// Stays null only until a branch assigns it; each branch reads the same
		// getCommonDataSupply call on that bean's own extension profile.
		VersionBean[] verBean = null;
		if (bean instanceof PMAProductBean)
		{
			PMAProductBean productBean = (PMAProductBean) bean;
			verBean = productBean.getExtensionProfile().getCommonDataSupply();           
		}
		else if (bean instanceof PMAProductPartBean)
		{
			PMAProductPartBean partBean = (PMAProductPartBean) bean;
			verBean = partBean.getExtensionProfile().getCommonDataSupply();           
		}
		else if (bean instanceof FullComponentSpecificationBean)
		{
			FullComponentSpecificationBean fcsBean = (FullComponentSpecificationBean) bean;
			verBean = fcsBean.getExtensionProfile().getCommonDataSupply();  
		}
		else if (bean instanceof ApplicationBean)
		{
			ApplicationBean appBean = (ApplicationBean) bean;
			verBean = appBean.getExtensionProfile().getCommonDataSupply();    		
		}
        else if (bean instanceof PlatformTypeBean)
        {
            PlatformTypeBean platBean = (PlatformTypeBean) bean;
            verBean = platBean.getExtensionProfile().getCommonDataSupply();         
        }

		// A null list becomes an empty array, so a bean without common data supply reports zero
		// dependants rather than null.
		if (verBean == null)
		{
			verBean = new VersionBean[0];
		}
		return verBean;

	}

	/*
	 * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependantClassification()
	 */
	public String getDependantClassification()
	{
		return "SourcedFunction";
	}

}
