package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.PlatformTypeBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

/**
 * A dependency between a PlatformType and a single Processor that is
 * used in that PlatformType. 
 */
public class PlatformProcessorDependency implements ConfigTypeDependency
{
   /**
    * Retrieves the Processor associated with a Platform Type.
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

      // The result always has exactly one element; if no processor is set, that element is null
      // rather than the array being empty.
      return new VersionBean[]{platformBean.getProcessor()};
   } // End getDependants

   /**
    * Gets the type of dependants returned by this object.
    *
    * @return The type of dependants returned by this object.
    */
   public String getDependantClassification() 
   {
      // Callers group dependants by this label, so changing it changes how processors are matched.
      return "Processor";
   } // End getDependantClassification
}
