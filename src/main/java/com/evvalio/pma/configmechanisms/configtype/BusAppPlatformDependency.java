/*
 * Collects, for a product part bean, the platform that each of its platform-dependent parts was
 * added for, reported under PlatformType. Any other kind of bean yields an empty array.
 */
package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.PMAProductPartBean;
import com.evvalio.pma.configbeans.PlatformDependentPartBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class BusAppPlatformDependency implements ConfigTypeDependency
{

	/*
	 * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependants(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
	 */
	public VersionBean[] getDependants(ConfigBean bean)
	{
		if (!(bean instanceof PMAProductPartBean))
		{
			return new VersionBean[0];
		}
		PMAProductPartBean busAppBean = (PMAProductPartBean) bean;
		PlatformDependentPartBean[] platDepBean = busAppBean.getPlatformDependentParts();

		// collect the platform each dependent part was added for
		VersionBean[] vBean = new VersionBean[platDepBean.length];
		// The result keeps the parts' length and order: with three parts it holds three entries,
		// entry k coming from part k. Duplicates and null platforms are kept, and an empty parts
		// array gives an empty result.
		for (int k = 0; k < platDepBean.length; k++)
		{
			vBean[k] = platDepBean[k].getPlatformAddedFor();
		}
		return vBean;
	}

	/*
	 * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependantClassification()
	 */
	public String getDependantClassification()
	{
		return "PlatformType";
	}

}
