package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.PlatformTypeBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

/**
 * A dependency between a PlatformType and a single OS that is
 * used in that PlatformType. 
 */
public class PlatformOSDependency implements ConfigTypeDependency
{
   /**
    * Retrieves the OS associated with a Platform Type.
    *
    * @param bean The configuration bean for which the dependants should be
    * retrieved.
    */
   public VersionBean[] getDependants
   (
      ConfigBean bean
   ) {
      // we only handle platform types
      if (!(bean instanceof PlatformTypeBean)) {
         // Other bean types give an empty array, never null.
         return new VersionBean[0];
      }
      PlatformTypeBean platformBean = (PlatformTypeBean)bean;

      // The result always has exactly one element; if the platform has no OS, that element is null
      // rather than the array being empty.
      return new VersionBean[]{platformBean.getOS()};
   } // End getDependants

   /**
    * Gets the type of dependants returned by this object.
    *
    * @return The type of dependants returned by this object.
    */
   public String getDependantClassification() 
   {
      // Callers group dependants by this label, so it must stay in step with the OS type name they
      // expect.
      return "OS";
   } // End getDependantClassification
}
