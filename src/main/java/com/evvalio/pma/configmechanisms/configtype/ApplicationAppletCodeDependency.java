/*
 * Reports, for an application bean, the applet code referenced by its image as its dependant,
 * under the classification string given by getDependantClassification. Any other kind of bean
 * yields an empty array.
 */
package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.ApplicationBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

import java.util.Vector;

public class ApplicationAppletCodeDependency implements ConfigTypeDependency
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

        // The Vector collects at most one entry, so the result has length 0 when the image has no
        // applet code and length 1 otherwise. A null is never put into the result.
        Vector dependencies = new Vector();

        VersionBean applet = appBean.getImage().getAppletCode();
        if (applet != null)
        {
            dependencies.add(applet);
        }

        // convert to Array and return
        return (VersionBean[]) dependencies.toArray( new VersionBean[ dependencies.size()]);
    }

    /*
     * @see com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency#getDependantClassification()
     */
    public String getDependantClassification()
    {
        // This string is the classification reported for the entries that getDependants returns.
        return "Application";
    }

}
